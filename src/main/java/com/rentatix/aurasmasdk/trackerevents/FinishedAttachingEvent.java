package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Sent when the overlay has finished moving to the tracker pose and is locked on to it
 */
@JniObject
public class FinishedAttachingEvent extends AttachmentEvent {
    /**
     * Sets the type; trigger and aura ids come from the native side.
     */
    public FinishedAttachingEvent() {
        super.trackerEventType = TrackerEventType.FINISHED_ATTACHING;
    }
}
