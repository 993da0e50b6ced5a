/*
 * Event of type AURA_STARTED that carries a world id and an aura id, read through getters.
 */
package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Fired when an aura has triggered
 */
@JniObject
public class AuraStarted extends TrackerEvent {

    public AuraStarted() {
        super.trackerEventType = TrackerEventType.AURA_STARTED;
    }

    public String getWorldId() { return worldId; }
    public String getAuraId() { return auraId; }

    /**
     * No code in this class assigns these fields; they are only read.
     */
    private String worldId;
    private String auraId;
}
