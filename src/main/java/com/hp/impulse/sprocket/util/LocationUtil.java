/*
 * Decides whether a new location fix should replace the one kept so far. It compares the time gap
 * first, then accuracy, then provider. It holds no state, so the caller keeps the current best fix
 * and passes it back with each update.
 */
package com.hp.impulse.sprocket.util;

import android.location.Location;

/**
 * Picks the better of two location fixes for tagging a photo with where it was taken.
 */
public class LocationUtil {
    /** A fix this much newer than the current one wins whatever its accuracy (the user has likely moved). */
    private static final long SIGNIFICANTLY_NEWER_MS = 2 * 60 * 1000;
    /** Accuracy differences (in metres) above this make a fix significantly less accurate. */
    private static final float SIGNIFICANTLY_LESS_ACCURATE_M = 200f;

    private LocationUtil() {
    }

    /**
     * Whether {@code location} should replace {@code currentBest}: no fix never does, any fix beats none; a much
     * newer fix wins, a much older one loses; otherwise the more accurate one wins, and a newer fix that is not much
     * less accurate wins when it comes from the same provider.
     */
    public static boolean isBetterLocation(Location location, Location currentBest) {
        if (location == null) {
            return false;
        }
        if (currentBest == null) {
            return true;
        }
        // Positive when location is the newer fix; times are in milliseconds, so the two-minute
        // window is 120000.
        long timeDelta = location.getTime() - currentBest.getTime();
        if (timeDelta > SIGNIFICANTLY_NEWER_MS) {
            return true;
        }
        if (timeDelta < -SIGNIFICANTLY_NEWER_MS) {
            return false;
        }
        boolean newer = timeDelta > 0;
        // Accuracy is a radius in metres where lower is better, so a negative delta means location
        // is more accurate; e.g. 10 m against 30 m gives -20 and wins at once.
        float accuracyDelta = location.getAccuracy() - currentBest.getAccuracy();
        if (accuracyDelta < 0) {
            return true;
        }
        // An equally accurate fix wins only when strictly newer; one with the same time and
        // accuracy falls through and loses at the last line.
        if (newer && accuracyDelta == 0) {
            return true;
        }
        // Providers are compared null-safely: two null providers count as the same.
        boolean sameProvider = location.getProvider() == null ? currentBest.getProvider() == null
                : location.getProvider().equals(currentBest.getProvider());
        // Example: a fix 30 s newer, 150 m less accurate, same provider gives true; 250 m less
        // accurate, another provider, or not newer gives false.
        return newer && accuracyDelta <= SIGNIFICANTLY_LESS_ACCURATE_M && sameProvider;
    }
}
