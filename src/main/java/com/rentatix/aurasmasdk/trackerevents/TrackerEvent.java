package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * The base tracker event. This is the JNI representation of an event told the SDK from the underlying
 * native code
 */
@JniObject
public abstract class TrackerEvent {

    public TrackerEventType getTrackerEventType() { return trackerEventType; }

    /**
     * Each subclass constructor assigns this; it stays null for any subclass that does not.
     */
    protected TrackerEventType trackerEventType;
}
