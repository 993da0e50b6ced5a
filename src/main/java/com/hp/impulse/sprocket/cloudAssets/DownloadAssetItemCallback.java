/*
 * Outcome of one item: success with its cache path, or failure.
 */
package com.hp.impulse.sprocket.cloudAssets;

public interface DownloadAssetItemCallback {

    void onSuccess(String cachePath);

    void onError(Throwable t);
}
