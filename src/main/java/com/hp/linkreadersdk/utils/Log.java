/*
 * Forwards each call unchanged to the matching android.util.Log level, with the same tag, message
 * and throwable. Only the debug, warning and error levels take a throwable, and there is no
 * verbose level.
 */
package com.hp.linkreadersdk.utils;

/**
 * The SDK's log: android.util.Log under the SDK's own names.
 */
public class Log {
    public static void d(String tag, String msg) { android.util.Log.d(tag, msg); }
    public static void d(String tag, String msg, Throwable t) { android.util.Log.d(tag, msg, t); }
    public static void i(String tag, String msg) { android.util.Log.i(tag, msg); }
    public static void w(String tag, String msg) { android.util.Log.w(tag, msg); }
    public static void w(String tag, String msg, Throwable t) { android.util.Log.w(tag, msg, t); }
    public static void e(String tag, String msg) { android.util.Log.e(tag, msg); }
    public static void e(String tag, String msg, Throwable t) { android.util.Log.e(tag, msg, t); }
}
