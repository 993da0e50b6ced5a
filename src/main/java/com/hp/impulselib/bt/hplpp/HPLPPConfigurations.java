/*
 * Translates between the integer timer and battery values stored by HPLPPAccessoryInfo and the
 * enumerated values of SprocketAccessoryKey, and lists the options offered for each timer. Reading
 * is lenient: unknown auto-off values become After1hour and unknown sleep values After3min.
 * getAutoOffValue converts an enumerated value back to its integer and serves both timers, so a
 * chosen option is sent as the same number it is read from.
 */
package com.hp.impulselib.bt.hplpp;

import com.hp.impulselib.HPLPP.messages.model.BatteryStatus;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.model.keys.SprocketAccessoryKey.EnumeratedTimeValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members and is never instantiated in the shown code.
 */
public abstract class HPLPPConfigurations {

    private static final int AUTO_OFF_NEVER = 0;
    private static final int AUTO_OFF_10MIN = 10;
    private static final int AUTO_OFF_5MIN = 5;
    private static final int AUTO_OFF_3MIN = 3;
    private static final int AUTO_OFF_1HOUR = 60;
    private static final int AUTO_OFF_2HOUR = 120;
    private static final int AUTO_OFF_5HOUR = 300;
    private static final int MAX_CUSTOM_NAME_DEFAULT = 32;

    /**
     * Recognises 0, 60, 120 and 300; for example 10 is not a case here and returns After1hour even
     * though a 10 constant exists.
     */
    public static EnumeratedTimeValue getAutoOffEnumeration(int onTimer) {
        switch (onTimer) {
            case AUTO_OFF_1HOUR:
                return EnumeratedTimeValue.After1hour;
            case AUTO_OFF_2HOUR:
                return EnumeratedTimeValue.After2hours;
            case AUTO_OFF_5HOUR:
                return EnumeratedTimeValue.After5hours;
            case AUTO_OFF_NEVER:
                return EnumeratedTimeValue.Never;
            default:
                return EnumeratedTimeValue.After1hour;
        }
    }

    /**
     * Recognises 0, 5 and 10; 3 and every other value, for example 60, fall through to After3min.
     */
    public static EnumeratedTimeValue getSleepEnumeration(int sleepTimer) {
        switch (sleepTimer) {
            case AUTO_OFF_NEVER:
                return EnumeratedTimeValue.Never;
            case AUTO_OFF_5MIN:
                return EnumeratedTimeValue.After5min;
            case AUTO_OFF_10MIN:
                return EnumeratedTimeValue.After10min;
            case AUTO_OFF_3MIN:
            default:
                return EnumeratedTimeValue.After3min;
        }
    }

    /**
     * Reverse mapping shared by both timers: After2hours gives 120 and After5min gives 5. The
     * default branch returns 0 for any enum constant not listed.
     */
    public static short getAutoOffValue(EnumeratedTimeValue key) {
        switch (key) {
            case Never:
                return AUTO_OFF_NEVER;
            case After10min:
                return AUTO_OFF_10MIN;
            case After5min:
                return AUTO_OFF_5MIN;
            case After3min:
                return AUTO_OFF_3MIN;
            case After1hour:
                return AUTO_OFF_1HOUR;
            case After2hours:
                return AUTO_OFF_2HOUR;
            case After5hours:
                return AUTO_OFF_5HOUR;
            default:
                return AUTO_OFF_NEVER;
        }
    }

    /**
     * A null from BatteryStatus.valueOf or a status outside the four cases returns null, so
     * callers must accept a null BatteryStatus.
     */
    public static SprocketAccessoryKey.BatteryStatus getBatteryStatusEnum(byte status) {
        BatteryStatus batteryStatus = BatteryStatus.valueOf(status);
        if (batteryStatus != null) {
            switch (batteryStatus) {
                case IN_USE:
                    return SprocketAccessoryKey.BatteryStatus.InUse;
                case OVERHEAT:
                    return SprocketAccessoryKey.BatteryStatus.Overtemp;
                case CHARGING:
                    return SprocketAccessoryKey.BatteryStatus.Charging;
                case ERROR:
                    return SprocketAccessoryKey.BatteryStatus.Fault;
            }
        }
        return null;
    }

    /**
     * A new list on each call, in display order, so a caller may change it without affecting later
     * calls.
     */
    public static List<EnumeratedTimeValue> getAutoOffOptions() {
        List<EnumeratedTimeValue> keys = new ArrayList<>();
        keys.add(EnumeratedTimeValue.Never);
        keys.add(EnumeratedTimeValue.After1hour);
        keys.add(EnumeratedTimeValue.After2hours);
        keys.add(EnumeratedTimeValue.After5hours);
        return keys;
    }

    public static List<EnumeratedTimeValue> getSleepOptions() {
        List<EnumeratedTimeValue> keys = new ArrayList<>();
        keys.add(EnumeratedTimeValue.Never);
        keys.add(EnumeratedTimeValue.After3min);
        keys.add(EnumeratedTimeValue.After5min);
        keys.add(EnumeratedTimeValue.After10min);
        return keys;
    }

    /**
     * Published to callers as CUSTOM_NAME_MAX_LENGTH in the accessory key map.
     */
    public static int getMaxCustomNameSizeBytes() {
        return MAX_CUSTOM_NAME_DEFAULT;
    }
}
