package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Fired when the world has been turned into meaningful encoded data
 */
@JniObject
public class WorldFound extends TrackerEvent {
    /**
     * Sets the type; worldId is only ever set from native code.
     */
    public WorldFound() {
        super.trackerEventType = TrackerEventType.WORLD_FOUND;
    }

    public String getWorldId() { return worldId; }

    private String worldId;
}
