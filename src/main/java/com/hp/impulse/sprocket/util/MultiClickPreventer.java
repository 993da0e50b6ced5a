/*
 * Disables a view for a span of time by posting a delayed re-enable to the main thread's looper.
 */
package com.hp.impulse.sprocket.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stops a button from being pressed again while its action runs.
 */
public final class MultiClickPreventer {

    private MultiClickPreventer() {
    }

    /** Disables the view now and enables it again after the given number of seconds. */
    public static void preventMultiClick(final View view, int seconds) {
        if (view == null) {
            return;
        }
        view.setEnabled(false);
        // Seconds become milliseconds as a long, so 3 posts after 3000 ms; zero or negative
        // seconds re-enable on the next main-loop pass.
        new Handler(Looper.getMainLooper()).postDelayed(() -> view.setEnabled(true), seconds * 1000L);
    }
}
