/*
 * Tracks the sending of one image in packet-sized pages. getCurrentPage slices the next chunk from
 * the current offset, and confirmPage moves that offset forward once the chunk is accepted, until
 * isDone reports that nothing remains. setPacketLength has to be called before pages are taken,
 * because with a packet length of zero every page is empty. The object also carries a feed-error
 * flag, a cooling flag and one pending packet for the caller.
 */
package com.hp.impulselib.bt.maui.helpers;

import com.hp.impulselib.bt.maui.MauiPacket;

import java.util.Arrays;

public class MauiPrintInfo {
    public static final int PRINT_MODE_IMAGE_FULL = 2;

    private final byte[] mImageData;
    private int mCurrentPosition;
    private int mPacketLength;
    private final int mNumCopies;
    private boolean hadFeedError;
    private boolean isCooling;
    private MauiPacket pendingPacket;

    public MauiPrintInfo(byte[] imageData) {
        mImageData = imageData;
        mCurrentPosition = 0;
        mPacketLength = 0;
        // The copy count is fixed at 1; no setter changes it.
        mNumCopies = 1;
    }

    public void setPacketLength(int mPacketLength) {
        this.mPacketLength = mPacketLength;
    }

    public int getNumCopies() {
        return mNumCopies;
    }

    public int getImageLength() {
        return mImageData.length;
    }

    public int remaining() {
        return mImageData.length - mCurrentPosition;
    }

    public boolean isDone() {
        return remaining() == 0;
    }

    public byte[] getCurrentPage() {
        // The last page may be shorter than the packet length: with 1000 bytes, a length of 400
        // and an offset of 800, the page is 200 bytes.
        int pageLength = Math.min(remaining(), mPacketLength);
        return Arrays.copyOfRange(mImageData, mCurrentPosition, mCurrentPosition + (pageLength));
    }

    public void confirmPage(int pageLength) {
        // Advance past pageLength, but do not exceed imageLength
        mCurrentPosition = Math.min(mImageData.length, mCurrentPosition + pageLength);
    }

    public float getProgress() {
        // Gives a fraction from 0 to 1; for an empty image this divides 0 by 0 and yields NaN.
        return (float)mCurrentPosition / mImageData.length;
    }

    public boolean hadFeedError() {
        return hadFeedError;
    }

    public void setHadFeedError() {
        hadFeedError = true;
    }

    public boolean isCooling() {
        return isCooling;
    }
    public void setIsCooling(boolean inCoolingTime) {
        isCooling = inCoolingTime;
    }

    public MauiPacket getPendingPacket() {
        return pendingPacket;
    }

    public void setPendingPacket(MauiPacket pendingPacket) {
        this.pendingPacket = pendingPacket;
    }
}
