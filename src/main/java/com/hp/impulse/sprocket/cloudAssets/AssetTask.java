package com.hp.impulse.sprocket.cloudAssets;

/**
 * Work that runs once every download of a catalogue file or asset has completed (for example,
 * saving it to the asset database).
 */
public abstract class AssetTask {
    /**
     * AssetRequest calls this when the last request of its batch completes, or at once if the
     * batch is empty.
     */
    public abstract void execute();
}
