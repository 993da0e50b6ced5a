/*
 * Callback that an AssetDownloader run reports to: progress as a percentage with a merge flag,
 * then either completion or the error that ended it.
 */
package com.hp.impulse.sprocket.cloudAssets;

/**
 * Progress of an AssetDownloader run. fullPartialThreshold is true when enough files arrived since
 * the last report for the editor to merge them (and on the last one).
 */
public abstract class DownloadListener {
    public abstract void onProgress(int percentComplete, boolean fullPartialThreshold);

    public abstract void onComplete();

    public abstract void onError(Throwable error);
}
