/*
 * Receives a manager's progress percent with an update flag, then success or error.
 */
package com.hp.impulse.sprocket.cloudAssets;

public interface DownloadAssetManagerCallback {
    void onProgress(int progress, boolean wasImageDownloaded);
    void onSuccess();
    void onError(Throwable throwable);
}
