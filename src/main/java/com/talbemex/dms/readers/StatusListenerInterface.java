/*
 * Callback contract for reader status, with one method for each image read and one for each audio
 * read, each handed that read's metadata.
 */
package com.talbemex.dms.readers;

/**
 * Receives the metadata of each image or audio read operation, whether or not it found a payload.
 */
public interface StatusListenerInterface {
    void onImageOperationComplete(DataDictionary metadata);

    void onAudioOperationComplete(DataDictionary metadata);
}
