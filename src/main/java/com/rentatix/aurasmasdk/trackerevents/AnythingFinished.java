package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Fired when the rendering pipeline has finished
 */
@JniObject
public class AnythingFinished extends TrackerEvent {
    /**
     * Sets the event type that listeners switch on.
     */
    public AnythingFinished() {
        super.trackerEventType = TrackerEventType.ANYTHING_FINISHED;
    }
}
