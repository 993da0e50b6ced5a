/*
 * Receives tracker events, keeps the number of GL views most recently requested, and forwards that
 * count and the every-aura-finished signal to the controller callbacks. All other event types are
 * ignored.
 */
package com.rentatix.aurasmasdk.tracking;

import aurasmasdkobfuscated.ControllerCallbacks;

import com.rentatix.aurasmasdk.jni.interfaces.TrackerEventHandler;
import com.rentatix.aurasmasdk.trackerevents.GLViewsRequired;
import com.rentatix.aurasmasdk.trackerevents.TrackerEvent;
import com.rentatix.aurasmasdk.trackerevents.TrackerEventType;

public class ARControllerTrackerEventHandler implements TrackerEventHandler {

    private final ControllerCallbacks controller;
    /**
     * Starts at 1, so the getter reports one view until the first GL_VIEWS_REQUIRED event arrives.
     */
    private int glViewsRequired;

    public ARControllerTrackerEventHandler(ControllerCallbacks controller) {
        this.controller = controller;
        this.glViewsRequired = 1;
    }

    public final int getGlViewsRequired() {
        return this.glViewsRequired;
    }

    @Override
    public void onTrackerEvent(TrackerEvent trackerEvent) {
        if (trackerEvent.getTrackerEventType() == TrackerEventType.GL_VIEWS_REQUIRED) {
            // The count is stored before the callback runs, so a callback that calls
            // getGlViewsRequired already sees the new value.
            this.glViewsRequired = ((GLViewsRequired) trackerEvent).getNumViewsRequired();
            this.controller.onGlViewsRequired(this.glViewsRequired);
        } else if (trackerEvent.getTrackerEventType() == TrackerEventType.EVERY_AURA_FINISHED) {
            this.controller.onEveryAuraFinished();
        }
    }
}
