/*
 * Every getter and setter forwards to the StoreUtil overload of the same type, so StoreUtil's
 * encryption and text conversion apply. A missing, unparsable or null-context read returns
 * defaultValue, and a null context or key makes a write do nothing.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;

/**
 * Typed access to the app's settings; the values live in the same encrypted store as
 * {@link StoreUtil}, so either class reads what the other wrote.
 */
public final class PreferenceUtil {

    private PreferenceUtil() {
    }

    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        return StoreUtil.getValue(key, defaultValue, context);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        StoreUtil.savePair(key, value, context);
    }

    /**
     * Stored text that is not an int, e.g. '3.5' or a putLong value such as 5000000000, reads as
     * defaultValue.
     */
    public static int getInt(String key, int defaultValue, Context context) {
        return StoreUtil.getValue(key, defaultValue, context);
    }

    public static void putInt(String key, int value, Context context) {
        StoreUtil.savePair(key, value, context);
    }

    public static long getLong(String key, long defaultValue, Context context) {
        return StoreUtil.getValue(key, defaultValue, context);
    }

    public static void putLong(String key, long value, Context context) {
        StoreUtil.savePair(key, value, context);
    }

    public static String getString(String key, String defaultValue, Context context) {
        return StoreUtil.getValue(key, defaultValue, context);
    }

    /**
     * A null value removes the key, because StoreUtil writes null as a removal.
     */
    public static void putString(String key, String value, Context context) {
        StoreUtil.savePair(key, value, context);
    }

    public static void remove(String key, Context context) {
        StoreUtil.remove(key, context);
    }
}
