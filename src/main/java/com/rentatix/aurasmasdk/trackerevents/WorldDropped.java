package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Fired when the world is being forgotten about from global scope
 */
@JniObject
public class WorldDropped extends TrackerEvent {
    /**
     * Sets the type; worldId is only ever set from native code.
     */
    public WorldDropped() {
        super.trackerEventType = TrackerEventType.WORLD_DROPPED;
    }

    public String getWorldId() {
        return worldId;
    }

    private String worldId;
}
