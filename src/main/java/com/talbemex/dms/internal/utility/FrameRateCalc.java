/*
 * Measures frames per second over windows of at least one second of elapsed real time. addFrame is
 * called once per frame, and getFrameRate gives the rate of the last finished window, which is 0
 * until the first window ends.
 */
package com.talbemex.dms.internal.utility;

import android.os.SystemClock;

/**
 * Counts the frames a reader handles and gives its rate over the last second.
 */
public class FrameRateCalc {
    private final String mName;
    private long mWindowStart = -1;
    private int mFrames;
    private float mRate;

    public FrameRateCalc(String name) {
        mName = name;
    }

    public void addFrame() {
        long now = SystemClock.elapsedRealtime();
        if (mWindowStart < 0) {
            mWindowStart = now;
        }
        mFrames++;
        long elapsed = now - mWindowStart;
        if (elapsed >= 1000) {
            // For example, 31 frames over 1033 ms gives about 30.0. The count then restarts, and
            // the frame that closed the window opens the next one.
            mRate = mFrames * 1000f / elapsed;
            mFrames = 0;
            mWindowStart = now;
        }
    }

    public float getFrameRate() {
        return mRate;
    }

    public String getName() {
        return mName;
    }
}
