package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Sent when the overlay is about to start move away tracker pose and stop rendering
 */
@JniObject
public class StartedDetachingEvent extends AttachmentEvent {
    /**
     * Sets the type; trigger and aura ids come from the native side.
     */
    public StartedDetachingEvent() {
        super.trackerEventType = TrackerEventType.STARTED_DETACHING;
    }
}
