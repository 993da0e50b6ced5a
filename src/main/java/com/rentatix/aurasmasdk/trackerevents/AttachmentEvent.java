/*
 * Base for attachment events that carry a trigger id and an aura id; each subclass sets the event
 * type in its constructor.
 */
package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Common attributes for attachment phase events
 */
@JniObject
public abstract class AttachmentEvent extends TrackerEvent {

    public String getTriggerId() { return triggerId; }
    public String getAuraId() { return auraId; }

    private String triggerId;
    private String auraId;
}
