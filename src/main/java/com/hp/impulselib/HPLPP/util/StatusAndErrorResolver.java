/*
 * Translates a raw printer status code, an optional battery level and optional system flag bits
 * into a SprocketError, an ErrorState and a PrinterStatus. The nested Builder fills one private
 * instance and build returns that same instance, so setter calls made on the builder after build
 * still change it. getError picks one of two mapping tables by device type. LUZON marks every
 * error except none and low supplies as resettable, and every other type is never resettable.
 * getStatus reports PRINTING only when the status code, the battery level and the supply flag all
 * allow it, and otherwise derives the status from getError.
 */
package com.hp.impulselib.HPLPP.util;

import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.util.SprocketError;

public class StatusAndErrorResolver {
    /**
     * Status codes compared against statusCode in the switches below; a code that a table has no
     * case for maps to ErrorUnknown.
     */
    public static final int PREPARING = 2;
    public static final int OUT_OF_PAPER = 3;
    public static final int PAPER_JAM = 4;
    public static final int CALIBRATING = 5;
    public static final int TRAY_OPEN = 6;
    public static final int PRINTING = 7;
    public static final int OVERHEATING = 8;
    public static final int FEED_PATH_OBSTRUCTED = 9;
    public static final int BATTERY_CRITICAL = 15;
    public static final int PAPER_PICK = 16;
    public static final int MULTI_PAGE_PICK = 17;
    public static final int OUT_OF_SUPPLIES = 10;

    public static final int NO_SUPPLIES_DETECTED = 11;
    public static final int NO_TRAY = 12;
    public static final int TRAY_MISALIGNED = 13;
    public static final int UNRECOVERABLE_ERROR = 14;
    public static final int IDLE = 1;
    /**
     * Battery levels at or below this value count as low: 10 is low, 11 is not.
     */
    public static final int LOW_BATT_THRESHOLD = 10;
    private int statusCode;
    /**
     * Null until setBatteryLevel is called; a null level skips the low-battery check in
     * buildIbizaError, but it also keeps getStatus from returning PRINTING.
     */
    private Integer batteryLevel;
    /**
     * Null until setSystemFlags is called, and isLowOnSupplies treats null as not low.
     */
    private Integer systemFlags;
    private SprocketDeviceType deviceType;
    /**
     * Single flag bit tested in systemFlags: flags 0x13 give 0x13 & 0x10 = 0x10, which is low,
     * while 0x0F gives 0, which is not low.
     */
    private static final int LOW_SUPPLY_BIT_MASK = 0x10;

    public static class Builder {
        /**
         * One instance shared by every setter and returned by build. deviceType must be non-null
         * before getError runs, because a switch on a null enum throws NullPointerException.
         */
        private final StatusAndErrorResolver mPrototype = new StatusAndErrorResolver();

        public Builder(int statusCode, SprocketDeviceType deviceType) {
            mPrototype.statusCode = statusCode;
            mPrototype.deviceType = deviceType;
        }

        public Builder setBatteryLevel(int batteryLevel) {
            mPrototype.batteryLevel = batteryLevel;
            return this;
        }

        public Builder setStatusCode(int statusCode) {
            mPrototype.statusCode = statusCode;
            return this;
        }

        public Builder setSystemFlags(int systemFlags) {
            mPrototype.systemFlags = systemFlags;
            return this;
        }

        public Builder setDeviceType(SprocketDeviceType deviceType) {
            mPrototype.deviceType = deviceType;
            return this;
        }

        public StatusAndErrorResolver build() {
            return mPrototype;
        }
    }

    private StatusAndErrorResolver() {

    }

    public SprocketDeviceState.PrinterStatus getStatus() {
        switch (statusCode) {
            // There is no break here, so a PRINTING code that fails the check falls into default.
            // For example, PRINTING with battery 8 on a non-LUZON device reaches getError, yields
            // ErrorBatteryLowHplpp and converts that to a printer status.
            case PRINTING:
                if (batteryLevel != null && batteryLevel > LOW_BATT_THRESHOLD && !isLowOnSupplies()) {
                    return SprocketDeviceState.PrinterStatus.PRINTING;
                }
            default:
                return getError().getSprocketError().toPrinterStatus();
        }
    }

    private boolean isLowOnSupplies() {
        // Any set bit under the mask counts, and a missing flags value counts as not low.
        return systemFlags != null && (systemFlags & LOW_SUPPLY_BIT_MASK) > 0;
    }

    public ErrorState getError() {
        final SprocketError sprkError;
        final boolean canReset;

        switch (deviceType) {
            case LUZON:
                sprkError = buildLuzonError();
                // Only ErrorNone and ErrorLowOnSupplies are not resettable on LUZON; every other
                // LUZON error, ErrorUnknown included, is.
                switch (sprkError) {
                    case ErrorNone:
                    case ErrorLowOnSupplies:
                        canReset = false;
                        break;
                    default:
                        canReset = true;
                        break;
                }
                break;
            // Every device type other than LUZON uses the buildIbizaError table and is never
            // resettable.
            default:
                sprkError = buildIbizaError();
                canReset = false;
                break;
        }
        return new ErrorState(sprkError, canReset);
    }

    /**
     * Idle-like codes (1, 2, 5, 7) give ErrorNone unless a battery level is set and is at most 10.
     * Codes 9 to 14 and 17 have no case here and give ErrorUnknown.
     */
    private SprocketError buildIbizaError() {
        switch (statusCode) {
            case IDLE:
            case PREPARING:
            case CALIBRATING:
            case PRINTING:
                if (batteryLevel != null && batteryLevel <= LOW_BATT_THRESHOLD) {
                    return SprocketError.ErrorBatteryLowHplpp;
                }
                return SprocketError.ErrorNone;
            case OUT_OF_PAPER:
                return SprocketError.ErrorPaperEmpty;
            case PAPER_JAM:
                return SprocketError.ErrorPaperJam;
            case TRAY_OPEN:
                return SprocketError.ErrorCoverOpen;
            case OVERHEATING:
                return SprocketError.ErrorCooling;
            case BATTERY_CRITICAL:
                return SprocketError.ErrorBatteryLowHplpp;
            case PAPER_PICK:
                return SprocketError.ErrorPaperFeed;
            default:
                return SprocketError.ErrorUnknown;
        }
    }

    /**
     * Idle-like codes check the supply flag instead of the battery level here; on this table
     * battery trouble is reported only through code 15.
     */
    private SprocketError buildLuzonError() {
        switch (statusCode) {
            case IDLE:
            case PREPARING:
            case CALIBRATING:
            case PRINTING:
                if (isLowOnSupplies()) {
                    return SprocketError.ErrorLowOnSupplies;
                }
                return SprocketError.ErrorNone;
            case OUT_OF_PAPER:
                return SprocketError.ErrorPaperEmpty20;
            case PAPER_JAM:
                return SprocketError.ErrorPaperJam20;
            case TRAY_OPEN:
                return SprocketError.ErrorCoverOpen;
            case OVERHEATING:
                return SprocketError.ErrorCooling;
            // An obstructed feed path reports the same error as a paper jam.
            case FEED_PATH_OBSTRUCTED:
                return SprocketError.ErrorPaperJam20;
            case OUT_OF_SUPPLIES:
                return SprocketError.ErrorOutOfSupplies;
            case NO_SUPPLIES_DETECTED:
                return SprocketError.ErrorNoSuppliesDetected;
            case NO_TRAY:
                return SprocketError.ErrorNoTray;
            case TRAY_MISALIGNED:
                return SprocketError.ErrorTrayMisaligned;
            case UNRECOVERABLE_ERROR:
                return SprocketError.ErrorUnrecoverableError;
            case BATTERY_CRITICAL:
                return SprocketError.ErrorBatteryLow20;
            // A pick failure is reported as empty paper, and only the multi-page pick gives the
            // feed error.
            case PAPER_PICK:
                return SprocketError.ErrorPaperEmpty20;
            case MULTI_PAGE_PICK:
                return SprocketError.ErrorPaperFeed20;
            default:
                return SprocketError.ErrorUnknown;
        }
    }
}
