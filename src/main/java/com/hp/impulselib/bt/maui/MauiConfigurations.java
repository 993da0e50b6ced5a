/*
 * Converts between raw device setting codes and the library's enumerations for auto-off and flash
 * mode. It also scales device levels on a 0–20 scale to and from percentages for battery and
 * sound. Each enumeration mapping falls back to a default, 3 minutes or Auto, for any value it
 * doesn't list.
 */
package com.hp.impulselib.bt.maui;

import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.ArrayList;
import java.util.List;

public abstract class MauiConfigurations {

    /**
     * Device codes for the auto-off setting, 0 through 3.
     */
    private static final int AUTO_OFF_3MIN = 0;
    private static final int AUTO_OFF_5MIN = 1;
    private static final int AUTO_OFF_10MIN = 2;
    private static final int AUTO_OFF_NEVER = 3;

    /**
     * Device codes for the flash setting, 0 through 2.
     */
    private static final int FLASH_MODE_AUTO = 00;
    private static final int FLASH_MODE_ALWAYS_ON = 01;
    private static final int FLASH_MODE_ALWAYS_OFF = 02;

    /**
     * Builds a new list on each call, ordered Never first and then by increasing time.
     */
    public static List<SprocketAccessoryKey.EnumeratedTimeValue> getAutoOffOptions() {
        List<SprocketAccessoryKey.EnumeratedTimeValue> result = new ArrayList<>();
        result.add(SprocketAccessoryKey.EnumeratedTimeValue.Never);
        result.add(SprocketAccessoryKey.EnumeratedTimeValue.After3min);
        result.add(SprocketAccessoryKey.EnumeratedTimeValue.After5min);
        result.add(SprocketAccessoryKey.EnumeratedTimeValue.After10min);
        return result;
    }

    /**
     * Any unlisted code, e.g. 7, yields After3min.
     */
    public static SprocketAccessoryKey.EnumeratedTimeValue getAutoOffEnumeration(int autoOff) {
        switch (autoOff) {
            case AUTO_OFF_3MIN:
            default:
                return SprocketAccessoryKey.EnumeratedTimeValue.After3min;
            case AUTO_OFF_5MIN:
                return SprocketAccessoryKey.EnumeratedTimeValue.After5min;
            case AUTO_OFF_10MIN:
                return SprocketAccessoryKey.EnumeratedTimeValue.After10min;
            case AUTO_OFF_NEVER:
                return SprocketAccessoryKey.EnumeratedTimeValue.Never;
        }
    }

    /**
     * Any unlisted constant yields code 0 (3 minutes); a null argument throws NullPointerException
     * from the switch.
     */
    public static int getAutoOffValue(SprocketAccessoryKey.EnumeratedTimeValue autoOff) {
        switch (autoOff) {
            case After3min:
            default:
                return AUTO_OFF_3MIN;
            case After5min:
                return AUTO_OFF_5MIN;
            case After10min:
                return AUTO_OFF_10MIN;
            case Never:
                return AUTO_OFF_NEVER;
        }
    }

    /**
     * Any unlisted code yields Auto.
     */
    public static SprocketAccessoryKey.FlashMode getFlashModeEnumeration(int flashMode) {
        switch (flashMode) {
            case FLASH_MODE_AUTO:
            default:
                return SprocketAccessoryKey.FlashMode.Auto;
            case FLASH_MODE_ALWAYS_OFF:
                return SprocketAccessoryKey.FlashMode.AlwaysOff;
            case FLASH_MODE_ALWAYS_ON:
                return SprocketAccessoryKey.FlashMode.AlwaysOn;
        }
    }

    public static int getFlashModeValue(SprocketAccessoryKey.FlashMode flashMode) {
        switch (flashMode) {
            case Auto:
            default:
                return FLASH_MODE_AUTO;
            case AlwaysOff:
                return FLASH_MODE_ALWAYS_OFF;
            case AlwaysOn:
                return FLASH_MODE_ALWAYS_ON;
        }
    }

    private static int boundToPercentInterval(int soundLevel) {
        return Math.max(0, Math.min(100, soundLevel));
    }

    /**
     * Scales 0–20 to 0–100 and clamps: 13 gives 65, 25 gives 125 and is clamped to 100, and a
     * negative value gives 0.
     */
    private static int deviceValueToPercent(int deviceValue) {
        return boundToPercentInterval((int) ((double) deviceValue / 20 * 100));
    }

    /**
     * Clamps first, then scales and truncates: 37 gives 7.4, which becomes 7, and 150 is clamped
     * to 100 and gives 20. A round trip can lose precision, since 7 maps back to 35.
     */
    private static int percentToDeviceValue(int percent) {
        return (int) ((double) boundToPercentInterval(percent) / 100 * 20);
    }

    /**
     * Battery capacity is read on the same 0–20 scale as sound.
     */
    public static int batteryLevelDeviceToPercent(int batteryCapacity) {
        return deviceValueToPercent(batteryCapacity);
    }

    public static int soundLevelPercentToDevice(int soundLevel) {
        return percentToDeviceValue(soundLevel);
    }

    public static int soundLevelDeviceToPercent(int deviceValue) {
        return deviceValueToPercent(deviceValue);
    }
}
