/*
 * Callback contract for a long transfer: repeated percent updates, ending in either onComplete or
 * onError.
 */
package com.hp.impulselib.listener;

/** Follows a bulk (firmware) transfer: progress in percent, then completion or the failure. */
public interface BulkTransferListener {
    void onProgress(int percent);

    void onComplete();

    void onError(Exception e);
}
