/*
 * Adds a fixed prefix to every tag and drops verbose lines before they reach logcat.
 */
package com.cyvotia.core.utils;

import android.util.Log;

import timber.log.Timber;

/**
 * The debug tree planted by Copilot.enableDebugLogs(): writes the SDK's log lines to logcat under
 * a common tag prefix.
 */
public class TimberReportingTree extends Timber.DebugTree {

    private static final String TAG_PREFIX = "Copilot:";

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        // A missing tag still logs under the bare prefix; for example, tag Net becomes the prefix
        // followed by Net.
        super.log(priority, tag == null ? TAG_PREFIX : TAG_PREFIX + tag, message, t);
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        // Only VERBOSE ranks below DEBUG, so only verbose calls are dropped.
        return priority >= Log.DEBUG;
    }
}
