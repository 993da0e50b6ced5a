/*
 * Maps the integer error codes of the serial protocols to named constants, each carrying its wire
 * code and a recoverable flag. fromCode turns a received code into a constant, and isRecoverable
 * tells the caller whether waiting may clear it.
 */
package com.hp.impulselib.util;

/**
 * Error codes of the Impulse/Maui serial protocols, and whether the printer recovers from each by
 * itself (so the app may wait and retry) or needs the user.
 */
public enum ImpulseError {
    NONE(0, true),
    BUSY(1, true),
    PAPER_JAM(2, false),
    PAPER_EMPTY(3, false),
    PAPER_MISMATCH(4, false),
    DATA_ERROR(5, false),
    COVER_OPEN(6, false),
    SYSTEM_ERROR(7, false),
    BATTERY_LOW(8, false),
    BATTERY_FAULT(9, false),
    HIGH_TEMPERATURE(10, true),
    LOW_TEMPERATURE(11, true),
    COOLING(12, true),
    CANCEL(13, false),
    WRONG_CUSTOMER(14, false),
    PAPER_FEED(15, true),
    CAMERA_BUSY(16, true),
    /**
     * UNKNOWN holds -1, so fromCode(-1) returns it by an exact match, and any other undefined
     * code, such as 17, returns it through the fallback.
     */
    UNKNOWN(-1, false);

    private final int code;
    private final boolean recoverable;

    ImpulseError(int code, boolean recoverable) {
        this.code = code;
        this.recoverable = recoverable;
    }

    public int getCode() {
        return code;
    }

    public boolean isRecoverable() {
        return recoverable;
    }

    /** The error of a protocol code; UNKNOWN for codes the protocol doesn't define. */
    public static ImpulseError fromCode(int code) {
        // This is a linear scan. The codes are unique, so the first match is the only match.
        for (ImpulseError e : values()) {
            if (e.code == code) {
                return e;
            }
        }
        return UNKNOWN;
    }
}
