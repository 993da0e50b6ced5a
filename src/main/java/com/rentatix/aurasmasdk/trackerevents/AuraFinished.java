/*
 * Event of type AURA_FINISHED that carries a world id and an aura id, read through getters.
 */
package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Fired when an aura is ended
 */
@JniObject
public class AuraFinished extends TrackerEvent {

    public AuraFinished() {
        super.trackerEventType = TrackerEventType.AURA_FINISHED;
    }

    public String getWorldId() { return worldId; }
    public String getAuraId() { return auraId; }

    /**
     * No code in this class assigns these fields; they are only read.
     */
    private String worldId;
    private String auraId;
}
