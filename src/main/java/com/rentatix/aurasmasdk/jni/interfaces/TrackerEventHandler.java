package com.rentatix.aurasmasdk.jni.interfaces;

import com.rentatix.aurasmasdk.trackerevents.TrackerEvent;

/**
 * Callback for the rendering pipeline
 */
public interface TrackerEventHandler {

    /** Callback on any significant events from the tracker */
    public void onTrackerEvent(TrackerEvent trackerEvent);
}
