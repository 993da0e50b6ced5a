/*
 * Holds one payload of firmware or image bytes being sent to a device and tracks how far the
 * transfer has got. A sender sets a packet size, reads getPacketSize for the next chunk length,
 * sends from getCurrentPosition, then calls confirmPage with the chunk's end offset; remaining,
 * isDone and getProgress all derive from that one position. The other identifiers are only stored
 * here for callers.
 */
package com.hp.impulselib.bt.hplpp.helpers;

import com.hp.impulselib.HPLPP.messages.model.JobProperty;
import com.hp.impulselib.HPLPP.messages.model.UpdateTimingIdentifier;
import com.hp.impulselib.HPLPP.messages.model.UpdateTypeIdentifier;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class HPLPPTransferInfo {
    private final byte[] mImageData;
    private TransferState mTransferState;

    public JobProperty getJobProperty() {
        return jobProperty;
    }

    public void setJobProperty(JobProperty jobProperty) {
        this.jobProperty = jobProperty;
    }

    private JobProperty jobProperty;

    public byte getFileHandle() {
        return fileHandle;
    }

    public void setFileHandle(byte fileHandle) {
        this.fileHandle = fileHandle;
    }

    private byte fileHandle;

    public UpdateTypeIdentifier getUpdateTypeIdentifier() {
        return updateTypeIdentifier;
    }

    public void setUpdateTypeIdentifier(UpdateTypeIdentifier updateTypeIdentifier) {
        this.updateTypeIdentifier = updateTypeIdentifier;
    }

    private UpdateTypeIdentifier updateTypeIdentifier;

    public enum TransferState {
        TRANSFERRING, PAUSE, COMPLETE
    }

    public TransferState getTransferState() {
        return mTransferState;
    }

    public void setTransferState(TransferState mTransferState) {
        this.mTransferState = mTransferState;
    }

    public  enum  TransferType {
        FIRMWARE, IMAGE
    }

    public UpdateTimingIdentifier getUpdateTimingIdentifier() {
        return updateTimingIdentifier;
    }

    public void setUpdateTimingIdentifier(UpdateTimingIdentifier updateTimingIdentifier) {
        this.updateTimingIdentifier = updateTimingIdentifier;
    }

    private UpdateTimingIdentifier updateTimingIdentifier;

    /**
     * Returns the array held by this object, not a copy, so writes through it change the data
     * being sent.
     */
    public byte[] getmImageData() {
        return mImageData;
    }

    private final TransferType transferType;
    private int mCurrentPosition;
    private int mPacketSize;

    private static final int FW_ID_LENGTH = 8;
    private static final String FW_ID_ALGORITHM = "SHA-256";


    public HPLPPTransferInfo(byte[] data, TransferType type) {

        mImageData = data;

        // size, currently, is available space in the packet
        mPacketSize = 0;

        // position is current position in the data
        mCurrentPosition = 0;

        transferType = type;

        // Timing: immediately flash image upon transfer
        updateTimingIdentifier = UpdateTimingIdentifier.NOW;

        mTransferState = TransferState.PAUSE;

    }

    public TransferType getTransferType() {
        return transferType;
    }

    public int getLength() {
        return mImageData.length;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * No range check is made here; remaining() and isDone() assume the position stays between 0
     * and the data length.
     */
    public void setCurrentPosition(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
    }

    public int getPacketSize() {
        // Clamped so the last chunk never reads past the data: with 1000 bytes, position 900 and
        // packet size 256, this returns 100.
        return Math.min(mPacketSize, remaining());
    }

    public void setPacketSize(int mPacketSize) {
        this.mPacketSize = mPacketSize;
    }


    public int remaining() {
        return mImageData.length - mCurrentPosition;
    }

    public boolean isDone() {
        return remaining() == 0;
    }

    /**
     * Sets the absolute offset rather than adding to it, so pageEnd must be the end of the
     * accepted chunk, for example 256 after a first 256-byte packet.
     */
    public void confirmPage(int pageEnd) {
        mCurrentPosition = pageEnd;
    }

    public float getProgress() {
        // Fraction from 0 to 1, for example 250 of 1000 bytes gives 0.25; empty data gives 0/0,
        // which is NaN in float arithmetic.
        return (float) ((float) mCurrentPosition / (float)mImageData.length);
    }

    public byte[] calculateSHA() {

        if (mImageData == null) {
            return null;
        }

        try {
            MessageDigest sha256 = MessageDigest.getInstance(FW_ID_ALGORITHM);

            byte[] sha256_hash = sha256.digest(mImageData);

            // Keeps the first 8 bytes of the 32-byte SHA-256 digest, the same count as
            // FW_ID_LENGTH.
            return Arrays.copyOfRange(sha256_hash, 0, 8);

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();

        }

        return null;

    }

}
