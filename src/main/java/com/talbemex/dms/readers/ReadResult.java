/*
 * ReadResult pairs a decoded payload with a metadata dictionary and a flag that marks the read as
 * new. Image frames live inside the metadata, stored under a key made from the ImageFrame prefix
 * plus the current frame number.
 */
package com.talbemex.dms.readers;

import com.talbemex.dms.helpers.camerahelper.ImageData;
import com.talbemex.dms.payload.Payload;

public class ReadResult {

    private final Payload mDecodedPayload;

    private final DataDictionary mMetadata;
    private boolean mIsNewRead;

    public ReadResult(Payload payload, DataDictionary metadata, boolean isNewRead) {
        mDecodedPayload = payload;
        mMetadata = metadata;
        mIsNewRead = isNewRead;
    }

    /**
     * Takes the same payload and metadata objects as the source result; only the new-read flag
     * differs.
     */
    public ReadResult(ReadResult result, boolean isNewRead) {
        mDecodedPayload = result.getDecodedPayload();
        mMetadata = result.getMetadata();
        mIsNewRead = isNewRead;
    }

    /**
     * Reads the symbology from the payload, so the payload must not be null.
     */
    public BaseReader.Symbology getSymbology() {
        return mDecodedPayload.getSymbology();
    }

    public Payload getDecodedPayload() {
        return mDecodedPayload;
    }

    public DataDictionary getMetadata() {
        return mMetadata;
    }

    public boolean isNewRead() {
        return mIsNewRead;
    }

    public void setIsNewRead(boolean isNewRead) {
        this.mIsNewRead = isNewRead;
    }

    public boolean isFrameStored() {
        return (getImageFrame() != null);
    }

    public void storeImageFrame(byte[] bytes) {
        mMetadata.storeFrame(bytes);
    }

    public void storeImageFrame(ImageData frame) {
        mMetadata.storeFrame(frame);
    }

    /**
     * With FrameNumber 7 the key is DataDictionary.ImageFrame + "7"; the method returns null when
     * the metadata or the frame number is missing.
     */
    public ImageFrame getImageFrame() {
        if (mMetadata != null) {
            Integer frameNum = (Integer)mMetadata.getValue(DataDictionary.FrameNumber);
            if (frameNum != null) {
                String key = DataDictionary.ImageFrame + Integer.toString(frameNum.intValue());
                return (ImageFrame)mMetadata.getValue(key);
            }
        }

        return null;
    }

    /**
     * Returns 0 when no frame number is stored.
     */
    int getFrameNumber() {
        Integer frameNum = (Integer)mMetadata.getValue(DataDictionary.FrameNumber);
        if (frameNum != null)
            return (int)frameNum;
        else
            return 0;
    }
}
