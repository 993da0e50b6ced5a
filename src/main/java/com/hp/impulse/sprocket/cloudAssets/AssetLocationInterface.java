package com.hp.impulse.sprocket.cloudAssets;

/**
 * Simple interface that defines methods for an object to return the local and cloud asset location identifiers.
 */
public interface AssetLocationInterface {
    /**
     * Retrieve the given asset's cloud url.
     *
     * @return The cloud url of the item.
     */
    String getCloudUrl();

    /**
     * Retrieve the given asset's local path.
     *
     * @return The filesystem path of the item.
     */
    String getLocalPath();

    /**
     * Retrieve the given item's asset id.
     *
     * @return The unique id of the item.
     */
    String getAssetId();
}
