/*
 * Collects static checks for the account screens and saves a Bluetooth printer's name and address
 * through StoreUtil under two fixed keys. The public DeviceState1 field is mutable state shared
 * with any code that can reach this class.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.util.Patterns;

import com.clj.fastble.data.BleDevice;
import com.hp.impulselib.model.SprocketDeviceState;

import java.util.Collection;

/**
 * Small checks of the account screens, and the last known state of the connected printer.
 */
public final class AppUtil {

    public static final String KEY_BLE_DEVICE_NAME = "ble_device_name";
    public static final String KEY_BLE_DEVICE_MAC = "ble_device_mac";

    /** The state the connected printer last reported (firmware check); null until one arrives. */
    public static SprocketDeviceState DeviceState1;

    private AppUtil() {
    }

    public static boolean isStringEmpty(String text) {
        // Whitespace-only text counts as empty, so a string of spaces returns true.
        return text == null || text.trim().isEmpty();
    }

    /** The text, or "" for null. */
    public static String isStringNull(String text) {
        return text == null ? "" : text;
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isValidEmail(CharSequence email) {
        // Null is rejected before the platform email pattern is applied.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Remembers the name and address of the Bluetooth printer being added. */
    public static void saveDeviceNameSharePreferences(BleDevice device, Context context) {
        // A null device or context saves nothing and keeps the earlier values; otherwise the name
        // is written first, then the address.
        if (device == null || context == null) {
            return;
        }
        StoreUtil.savePair(KEY_BLE_DEVICE_NAME, device.getName(), context);
        StoreUtil.savePair(KEY_BLE_DEVICE_MAC, device.getMac(), context);
    }
}
