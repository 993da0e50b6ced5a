package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Sent when the overlay is about to start rendering and move to the same pose as the tracker
 */
@JniObject
public class StartedAttachingEvent extends AttachmentEvent {
    /**
     * Sets the type; trigger and aura ids come from the native side.
     */
    public StartedAttachingEvent() {
        super.trackerEventType = TrackerEventType.STARTED_ATTACHING;
    }
}
