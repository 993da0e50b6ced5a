/*
 * Sends both kinds of message to Android's log under the single tag CP4Lib. log writes at debug
 * level and logFile at verbose level, so filtering by level separates them.
 */
package com.evbelor.cp4lib.utils;

import android.util.Log;

/**
 * Log output of the printer library. logFile is the protocol trace (frames sent and received),
 * log the connection life.
 */
public class LogUtil {
    private static final String TAG = "CP4Lib";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logFile(String message) {
        Log.v(TAG, message);
    }
}
