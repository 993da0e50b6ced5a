/*
 * Reads typed battery values from a printer's accessory info through one generic helper that binds
 * each key to the type of its value.
 */
package com.hp.impulse.sprocket.util;

import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

/**
 * Reads a printer's battery values from its accessory info; a printer that doesn't report one, or
 * no info at all, gives null.
 */
public class AccessoryHelper {

    public static SprocketAccessoryKey.BatteryStatus getBatteryStatus(SprocketAccessoryInfo accessoryInfo) {
        return get(accessoryInfo, SprocketAccessoryKey.BATTERY_STATUS);
    }

    public static Integer getBatteryLevel(SprocketAccessoryInfo accessoryInfo) {
        return get(accessoryInfo, SprocketAccessoryKey.BATTERY_LEVEL);
    }

    /**
     * The key's type parameter fixes the return type, so each public getter gets its value without
     * a cast; a null info returns null before any lookup.
     */
    private static <T> T get(SprocketAccessoryInfo accessoryInfo, SprocketAccessoryKey.Key<T> key) {
        if (accessoryInfo == null) {
            return null;
        }
        return accessoryInfo.get(key);
    }
}
