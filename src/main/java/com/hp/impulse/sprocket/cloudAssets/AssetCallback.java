/*
 * AssetDownloader calls one of these methods on the main thread for each file it finishes.
 */
package com.hp.impulse.sprocket.cloudAssets;

/**
 * Result of one file download: the local path, or the failure.
 */
public abstract class AssetCallback {
    public abstract void onSuccess(String path);

    public abstract void onFailure(Throwable t);
}
