package com.hp.impulse.sprocket.util;

import android.location.Location;

/**
 * Picks between location fixes: a fix replaces the current one when there is none yet, when it
 * is much newer (the phone has likely moved), or when it is close in time and more accurate (or
 * as accurate and newer).
 */
public class LocationUtil {
    /** Fixes further apart than this are "much" newer or older. */
    private static final long STALE_MILLIS = 2 * 60 * 1000;

    public static boolean isBetterLocation(Location location, Location currentBest) {
        if (location == null) {
            return false;
        }
        if (currentBest == null) {
            return true;
        }
        long age = location.getTime() - currentBest.getTime();
        if (age > STALE_MILLIS) {
            return true;
        }
        if (age < -STALE_MILLIS) {
            return false;
        }
        if (location.getAccuracy() != currentBest.getAccuracy()) {
            return location.getAccuracy() < currentBest.getAccuracy();
        }
        return age > 0;
    }
}
