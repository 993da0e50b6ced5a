/*
 * Every read goes through read, which encrypts the key to find the entry and decrypts the stored
 * text. Every write goes through write, which stores encrypt(value) under encrypt(key), or removes
 * the entry when the value is null. Typed savePair overloads store String.valueOf of the value and
 * typed getValue overloads parse it back, so types are not tracked: an int saved can be read as a
 * long or a float. Lookups rely on encrypt returning the same text for the same key each time, and
 * the many get, put and save names are thin aliases of these two paths.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.hp.impulse.sprocket.helperclasses.utils.AESHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's key/value store: the default SharedPreferences, with every key and value kept
 * AES-encrypted as text (the same scheme as helperclasses.utils.StoreUtil). Values of every type
 * are stored as their text and parsed back on read; a value that does not parse reads as the
 * default. {@link #encryptAllKeys} migrates plain entries written by older versions.
 */
public final class StoreUtil {

    /**
     * A plain key name; like every key, it is encrypted before it reaches the preferences.
     */
    private static final String SELECTED_DEVICE_TYPE = "selected_device_type";

    private StoreUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String encrypt(String text) {
        return AESHelper.INSTANCE.encrypt(text);
    }

    private static String decrypt(String text) {
        return AESHelper.INSTANCE.decrypt(text);
    }

    /** The stored text for key, or null when absent or no context. */
    private static String read(String key, Context context) {
        if (context == null || key == null) {
            return null;
        }
        // Entries are found only by the encrypted key, so an entry stored under a plain key is
        // invisible here until encryptAllKeys rewrites it.
        String stored = prefs(context).getString(encrypt(key), null);
        return stored == null ? null : decrypt(stored);
    }

    private static void write(String key, String value, Context context) {
        if (context == null || key == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        // A null value removes the entry rather than storing text, so a later read yields null or
        // the default.
        if (value == null) {
            editor.remove(encrypt(key));
        } else {
            editor.putString(encrypt(key), encrypt(value));
        }
        // apply writes to disk asynchronously, but a read in the same process right afterwards
        // already sees the new value from memory.
        editor.apply();
    }

    public static void savePair(String key, String value, Context context) {
        write(key, value, context);
    }

    public static void savePair(String key, boolean value, Context context) {
        write(key, String.valueOf(value), context);
    }

    public static void savePair(String key, int value, Context context) {
        write(key, String.valueOf(value), context);
    }

    public static void savePair(String key, long value, Context context) {
        write(key, String.valueOf(value), context);
    }

    public static void savePair(String key, float value, Context context) {
        write(key, String.valueOf(value), context);
    }

    public static String getValue(String key, Context context) {
        return read(key, context);
    }

    public static String getValue(String key, String defaultValue, Context context) {
        String value = read(key, context);
        return value == null ? defaultValue : value;
    }

    public static boolean getValue(String key, boolean defaultValue, Context context) {
        String value = read(key, context);
        // Only 'true' or 'false', in any letter case, count; e.g. '1' or 'yes' returns
        // defaultValue.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    public static int getValue(String key, int defaultValue, Context context) {
        String value = read(key, context);
        try {
            // Whitespace is trimmed before parsing, so ' 42 ' reads as 42, while '42.0' falls back
            // to defaultValue.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long getValue(String key, long defaultValue, Context context) {
        String value = read(key, context);
        try {
            // Also reads values saved as int, since both are decimal text; e.g. 7 saved as an int
            // reads back as 7L.
            return value == null ? defaultValue : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float getValue(String key, float defaultValue, Context context) {
        String value = read(key, context);
        try {
            // Float.parseFloat also accepts integer text, so '3' reads as 3.0f.
            return value == null ? defaultValue : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean hasKey(String key, Context context) {
        // Checks the encrypted key, so a plain entry that has not been migrated counts as absent.
        return context != null && key != null && prefs(context).contains(encrypt(key));
    }

    public static void remove(String key, Context context) {
        write(key, null, context);
    }

    public static boolean getBoolean(String key, boolean defaultValue, Context context) {
        return getValue(key, defaultValue, context);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        savePair(key, value, context);
    }

    public static void saveBoolean(String key, boolean value, Context context) {
        savePair(key, value, context);
    }

    public static String getString(String key, String defaultValue, Context context) {
        return getValue(key, defaultValue, context);
    }

    public static void putString(String key, String value, Context context) {
        savePair(key, value, context);
    }

    public static void saveString(String key, String value, Context context) {
        savePair(key, value, context);
    }

    public static void putInt(String key, int value, Context context) {
        savePair(key, value, context);
    }

    /** Connection mode of the Wi-Fi printer ("AP" or "STA"). */
    public static void savePrinterType(String key, String printerType, Context context) {
        savePair(key, printerType, context);
    }

    /** Whether the Wi-Fi printer is moving from AP (hotspot) to STA (network) mode. */
    public static void saveAPTOSTASwitchingScenario(String key, boolean value, Context context) {
        savePair(key, value, context);
    }

    public static Constants.DeviceType getSelectedDeviceType(Context context) {
        // Stored as the type's int value; a missing or unparsable entry passes UNDEFINED's int
        // value to fromInt.
        return Constants.DeviceType.fromInt(getValue(SELECTED_DEVICE_TYPE, Constants.DeviceType.UNDEFINED.getValue(), context));
    }

    public static void setSelectedDeviceType(Constants.DeviceType deviceType, Context context) {
        // A null type is saved as UNDEFINED's value, so it reads back the same way as an unset
        // one.
        savePair(SELECTED_DEVICE_TYPE, (deviceType == null ? Constants.DeviceType.UNDEFINED : deviceType).getValue(), context);
    }

    /** The printer model the app is set up for (the selected device type). */
    public static Constants.DeviceType getStore(Context context) {
        return getSelectedDeviceType(context);
    }

    /**
     * One-time migration: rewrites every plain entry of the default preferences in encrypted
     * form (key and value as text). Callers run it once, guarded by a marker key.
     */
    public static void encryptAllKeys(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = prefs(context);
        // The loop runs over a copy of getAll's map, which must not be modified, while the editor
        // queues its changes.
        Map<String, ?> all = new HashMap<>(preferences.getAll());
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Object value = entry.getValue();
            // Entries with null values are left as they are.
            if (value == null) {
                continue;
            }
            // Each entry is removed under its old key and re-added as encrypted text, so typed
            // values become strings: a stored boolean true becomes encrypt('true'), which the
            // boolean getValue parses back, and a string set becomes its bracketed list text such
            // as '[a, b]'. All changes land together at apply.
            editor.remove(entry.getKey());
            editor.putString(encrypt(entry.getKey()), encrypt(String.valueOf(value)));
        }
        editor.apply();
    }
}
