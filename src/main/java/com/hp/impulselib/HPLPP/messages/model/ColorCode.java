/*
 * Maps each colour label to its protocol number and back. PrinterModel uses fromValue to turn
 * colour ids into codes.
 */
package com.hp.impulselib.HPLPP.messages.model;

/**
 * The ink colour codes a job can be labelled with on the printers' queue lights.
 */
public enum ColorCode {
    WHITE(0),
    INDIGO(1),
    BLUE(2),
    PURPLE(3),
    PINK(4),
    YELLOW(5),
    ORANGE(6),
    GREEN(7);

    private final int value;

    ColorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The code of a value, or null for an unknown one. */
    public static ColorCode fromValue(int value) {
        // This is a linear scan over the eight codes, and any number outside 0 to 7 gives null.
        for (ColorCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        return null;
    }
}
