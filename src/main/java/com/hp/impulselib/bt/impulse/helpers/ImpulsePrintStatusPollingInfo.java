/*
 * Holds polling state for one print. It records the start time when constructed, keeps a flag that
 * only turns on once the device has been seen busy, and holds a finish time that stays null until
 * setPrintFinishTime is called.
 */
package com.hp.impulselib.bt.impulse.helpers;

public class ImpulsePrintStatusPollingInfo {
    private final long                  mPollingStartTime;
    private       boolean               mDidSeeBusy;
    private       Long                  mPrintFinishTime;

    public ImpulsePrintStatusPollingInfo() {
        mPollingStartTime = System.currentTimeMillis();
        mDidSeeBusy = false;
    }

    public boolean didSeeBusy() { return mDidSeeBusy; }
    public void    markSawBusy() { mDidSeeBusy = true; }

    public long getTimeSincePollingStarted() { return System.currentTimeMillis() - mPollingStartTime; }

    public Long getPrintFinishTime() { return mPrintFinishTime; }
    public void setPrintFinishTime(final long printFinishTime) { mPrintFinishTime = printFinishTime; }
}
