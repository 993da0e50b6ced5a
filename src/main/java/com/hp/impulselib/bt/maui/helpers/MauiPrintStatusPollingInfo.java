/*
 * Records when status polling began and whether a busy state has been seen since then, so a caller
 * can measure elapsed wall-clock milliseconds from construction.
 */
package com.hp.impulselib.bt.maui.helpers;

public class MauiPrintStatusPollingInfo {
    private final long mPollingStartTime;
    private boolean mDidSeeBusy;

    public MauiPrintStatusPollingInfo() {
        mPollingStartTime = System.currentTimeMillis();
        mDidSeeBusy = false;
    }

    public boolean didSeeBusy() {
        return mDidSeeBusy;
    }

    /**
     * The flag only ever goes from false to true; no method clears it.
     */
    public void markSawBusy() {
        mDidSeeBusy = true;
    }

    public long getTimeSincePollingStarted() {
        return System.currentTimeMillis() - mPollingStartTime;
    }
}
