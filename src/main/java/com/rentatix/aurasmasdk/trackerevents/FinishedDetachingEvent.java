package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Sent when the overlay has finished moving from the tracker pose and no longer needs to render
 */
@JniObject
public class FinishedDetachingEvent extends AttachmentEvent {
    /**
     * Sets the type; trigger and aura ids come from the native side.
     */
    public FinishedDetachingEvent() {
        super.trackerEventType = TrackerEventType.FINISHED_DETACHING;
    }
}
