package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Fired when the last aura tracked has finished
 */
@JniObject
public class EveryAuraFinished extends TrackerEvent {
    /**
     * Sets the event type that listeners switch on.
     */
    public EveryAuraFinished() {
        super.trackerEventType = TrackerEventType.EVERY_AURA_FINISHED;
    }
}
