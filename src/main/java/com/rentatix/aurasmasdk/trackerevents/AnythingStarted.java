package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Fired when the rendering pipeline is about to start
 */
@JniObject
public class AnythingStarted extends TrackerEvent {
    /**
     * Sets the event type that listeners switch on.
     */
    public AnythingStarted() {
        super.trackerEventType = TrackerEventType.ANYTHING_STARTED;
    }
}
