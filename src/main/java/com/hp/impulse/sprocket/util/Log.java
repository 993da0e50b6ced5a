/*
 * Wraps Android-style logging calls behind static methods whose bodies are empty, so every message
 * passed to d, i, e, w or v is discarded and w always returns 0. debug and error forward to the
 * two-argument d and e. The class also holds shared tag constants, a helper that cuts long text
 * into fixed-size chunks, and a formatter that turns a millisecond duration into minutes and
 * seconds.
 */
package com.hp.impulse.sprocket.util;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Log wrapper used across the code
 */
public class Log {

    private static final boolean LOG = false;

    /** Send log with this tag to be read. */
    public static final String LOG_TAG = "SPROCKET_LOG";

    /** Send metric info with this tag. */
    public static final String LOG_TAG_METRIC = "SPROCKET_LOG_METRIC";

    public static final String LOG_TAG_HP = "SPROCKET_HP600";

    private static ArrayList<String> splitString(String string) {
        return splitString(string, 950);
    }

    /**
     * Splits a message into chunks of at most splitSize characters.
     */
    private static ArrayList<String> splitString(String message, int splitSize) {
        // A null or empty message returns null rather than an empty list, so callers must check
        // for null.
        if (message != null && message.length() > 0) {

            ArrayList<String> result = new ArrayList<String>();

            if (message.length() <= splitSize) {
                result.add(message);
                return result;
            }

            // numbOfChunks holds the count of characters not yet cut: each full chunk subtracts
            // splitSize, and the last partial chunk takes the rest. For 2000 characters at 950
            // this gives 0-950, 950-1900, then 1900-2000; at exactly 1900 the loop stops after two
            // chunks with no empty tail.
            int numbOfChunks = message.length();
            int startIndex = 0;
            int endIndex = 0;

            while (numbOfChunks != 0) {

                if (numbOfChunks >= splitSize) {
                    endIndex = startIndex + splitSize;
                    numbOfChunks -= splitSize;
                } else {
                    endIndex = message.length();
                    String temp = message.substring(startIndex, endIndex);
                    numbOfChunks = 0;
                }

                result.add(message.substring(startIndex, endIndex));
                startIndex = endIndex;
            }

            return result;
        }

        return null;
    }

    public static void d(String tag, String message) {
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void d(String tag, String message, Exception exception) {
    }

    public static void i(String tag, String message) {
    }

    public static void i(String tag, String message, Exception exception) {
    }

    public static void e(String tag, String message) {
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }

    public static void e(String tag, String message, Exception exception) {
    }

    public static void e(String tag, String message, Throwable throwable) {
    }

    public static void w(String tag, String message, Exception exception) {
    }

    public static int w(String tag, String message) {
        return 0;
    }

    public static void v(String tag, String message, Exception exception) {
    }

    public static void d(String tag, String message, VolleyError exception) {
    }

    /**
     * gets a time interval in milliseconds and returns it formatted in minutes and seconds
     */
    public static String getDurationBreakdown(long milliseconds) {
        // Negative input yields an empty string instead of a formatted value.
        if (milliseconds < 0) {
            e(LOG_TAG, "Log:getDurationBreakdown:134 null");
            return "";
        }

        // Whole minutes are taken first and subtracted, so the seconds are what remains: 125000 ms
        // gives 2 minutes, leaves 5000 ms, and yields "2 Minutes 5 Seconds"; leftover milliseconds
        // are dropped.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds);
        milliseconds -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds);

        return new StringBuilder(64)
                .append(minutes)
                .append(" Minutes ")
                .append(seconds)
                .append(" Seconds")
                .toString();
    }
}
