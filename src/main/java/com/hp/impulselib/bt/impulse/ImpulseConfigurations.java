/*
 * Holds the default print settings and converts the printer's auto-off byte codes to and from the
 * shared enumerated time values. The two converters are inverses for the four supported settings,
 * and getAutoOffOptions lists those same four.
 */
package com.hp.impulselib.bt.impulse;

import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.util.ArrayList;
import java.util.List;

public abstract class ImpulseConfigurations {
    //------------------------------------------------------------------------
    // Print mode field
    public static final byte DEFAULT_PRINT_MODE = 1;
    //------------------------------------------------------------------------
    // Auto exposure field
    public static final byte DEFAULT_AUTO_EXPOSURE = 0;

    //------------------------------------------------------------------------
    // Auto Off field
    public static final int AUTO_OFF_NEVER = 0;
    /**
     * Auto-off codes step by 4. For example, 8 maps to After5min and After5min maps back to 8.
     */
    public static final int AUTO_OFF_3MIN = 4;
    public static final int AUTO_OFF_5MIN = 8;
    public static final int AUTO_OFF_10MIN = 12;
    public static final SprocketAccessoryKey.EnumeratedTimeValue DEFAULT_AUTO_OFF = SprocketAccessoryKey.EnumeratedTimeValue.After5min;

    /**
     * Any code not listed, for example 6, is treated as Never instead of failing.
     */
    public static SprocketAccessoryKey.EnumeratedTimeValue getAutoOffEnumeration(int autoOffValue) {
        switch (autoOffValue) {
            case AUTO_OFF_3MIN:
                return SprocketAccessoryKey.EnumeratedTimeValue.After3min;
            case AUTO_OFF_5MIN:
                return SprocketAccessoryKey.EnumeratedTimeValue.After5min;
            case AUTO_OFF_10MIN:
                return SprocketAccessoryKey.EnumeratedTimeValue.After10min;
            case AUTO_OFF_NEVER:
            default:
                return SprocketAccessoryKey.EnumeratedTimeValue.Never;
        }
    }

    /**
     * Any enum value other than the three timed ones gives 0. A null argument throws
     * NullPointerException from the enum switch. The int constants fit in a byte because the
     * largest is 12.
     */
    public static byte getAutoOffValue(SprocketAccessoryKey.EnumeratedTimeValue autoOffEnumeration) {
        switch (autoOffEnumeration) {
            case After3min:
                return AUTO_OFF_3MIN;
            case After5min:
                return AUTO_OFF_5MIN;
            case After10min:
                return AUTO_OFF_10MIN;
            case Never:
            default:
                return AUTO_OFF_NEVER;
        }
    }

    /**
     * Builds a new list on each call, ordered Never, 3, 5 and 10 minutes, so callers may change
     * it.
     */
    public static List<SprocketAccessoryKey.EnumeratedTimeValue> getAutoOffOptions() {
        List<SprocketAccessoryKey.EnumeratedTimeValue> options = new ArrayList<>();
        options.add(SprocketAccessoryKey.EnumeratedTimeValue.Never);
        options.add(SprocketAccessoryKey.EnumeratedTimeValue.After3min);
        options.add(SprocketAccessoryKey.EnumeratedTimeValue.After5min);
        options.add(SprocketAccessoryKey.EnumeratedTimeValue.After10min);
        return options;
    }

}
