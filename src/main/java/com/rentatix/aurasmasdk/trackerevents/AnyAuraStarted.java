package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Fired when any aura has been triggered
 */
@JniObject
public class AnyAuraStarted extends TrackerEvent {
    /**
     * Sets the event type that listeners switch on.
     */
    public AnyAuraStarted() {
        super.trackerEventType = TrackerEventType.ANY_AURA_STARTED;
    }
}
