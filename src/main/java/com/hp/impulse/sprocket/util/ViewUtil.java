/*
 * Throttles repeated clicks by checking the elapsed-realtime clock against a caller-owned
 * AtomicLong holding the last accepted click time, with a one-second default window.
 */
package com.hp.impulse.sprocket.util;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicLong;

public abstract class ViewUtil {
    private static final long CLICK_ALLOWED_DELTA_MS = 1000;

    public static boolean isClickAllowed(AtomicLong clickTime) {
        return isClickAllowed(clickTime, CLICK_ALLOWED_DELTA_MS);
    }

    public static boolean isClickAllowed(AtomicLong clickTime, long clickDeltaMs) {
        long now = SystemClock.elapsedRealtime();
        // A refused click leaves the stored time unchanged, so the window runs from the last
        // accepted click.
        if (now - clickTime.get() < clickDeltaMs) {
            return false;
        } else {
            clickTime.set(now);
            return true;
        }
    }
}
