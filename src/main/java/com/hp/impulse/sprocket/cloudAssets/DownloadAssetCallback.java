/*
 * Outcome of a download: success with no value, or failure with its cause.
 */
package com.hp.impulse.sprocket.cloudAssets;

public interface DownloadAssetCallback {

    void onSuccess();

    void onError(Throwable t);
}
