/*
 * Tracks a firmware image sent in pages. setPacketsize fixes the page size, getCurrentPage copies
 * the next slice from the current position, and confirmPage moves that position forward until
 * isDone. On a failure, markRetryAndIncreaseDelay restarts from byte 0 in IDLE, sets the retry
 * flag and adds 50 to the extra delay. canIncreaseDelay allows this until the delay reaches 300.
 */
package com.hp.impulselib.bt.impulse.helpers;

import java.util.Arrays;

public class ImpulseUpdateInfo {
    public enum Status {
        IDLE,
        TRANSFERRING,
        APPLYING
    }

    private final static int DELAY_INTERVAL = 50;
    private final static int MAX_DELAY      = 300;

    private final byte[]  mImageData;
    private       Status  mStatus = Status.IDLE;
    private       int     mAdditionalDelay;
    private       int     mPacketsize;
    private       int     mCurrentPosition;
    private boolean mWaitingRetry;

    public ImpulseUpdateInfo(final byte[] imagedata) {
        // The array is kept as given, not copied.
        mImageData       = imagedata;
        mAdditionalDelay = 0;
        mPacketsize      = 0;
        mCurrentPosition = 0;
        mWaitingRetry    = false;
    }

    public int getLength() { return mImageData.length; }

    public Status getStatus() { return mStatus; }
    public void   setStatus(final Status status) { mStatus = status; }

    public int  getAdditionalDelay()              { return mAdditionalDelay; }
    public void setAdditionalDelay(final int delay) { mAdditionalDelay = delay; }

    public int getCurrentPosition() { return mCurrentPosition; }
    public int getPacketsize()      { return mPacketsize; }
    public void setPacketsize(final int packetsize) { mPacketsize = packetsize; }

    public int remaining() { return mImageData.length - mCurrentPosition; }

    public boolean isDone() { return (0 == remaining()); }

    public void confirmPage(final int packetLen) {
        // The position is clamped to the image length: at 900 of 1000, confirming 200 gives 1000.
        mCurrentPosition = Math.min(mImageData.length, mCurrentPosition + packetLen);
    }

    public byte[] getCurrentPage() {
        // Returns an empty array while the packet size is still 0. The last page can be short:
        // 1000 bytes with size 256 ends with a 232-byte page.
        final int rem = Math.min(mPacketsize, remaining());
        return Arrays.copyOfRange(mImageData, mCurrentPosition, mCurrentPosition + rem);
    }

    public float getProgress() {
        // An empty image gives 0/0f, which is NaN.
        return mCurrentPosition / (float)mImageData.length;
    }

    /**
     * Starting from 0 and adding 50 per retry, this becomes false after the sixth retry.
     */
    public boolean canIncreaseDelay() { return mAdditionalDelay < MAX_DELAY; }

    public boolean isWaitingRetry() { return mWaitingRetry; }

    public void clearWaitingRetry() { mWaitingRetry = false; }

    public void markRetryAndIncreaseDelay() {
        mWaitingRetry     = true;
        mCurrentPosition = 0;
        mStatus           = Status.IDLE;
        mAdditionalDelay += DELAY_INTERVAL;
    }
}
