/*
 * Wraps android.util.Log at the debug, warning and error levels. String.valueOf logs a null
 * message as the word null instead of passing null on to Log.
 */
package com.hp.impulse.sprocket.util;

/**
 * Log lines of the payoff and cloud-asset code; goes to the Android log.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void debug(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        android.util.Log.w(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message, Throwable throwable) {
        android.util.Log.w(tag, String.valueOf(message), throwable);
    }

    public static void error(String tag, String message) {
        android.util.Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, String.valueOf(message), throwable);
    }
}
