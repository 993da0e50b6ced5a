/*
 * Lists every error the library can report and converts each one into the printer status it
 * implies. toPrinterStatus maps several errors to one status, such as the three battery-low
 * variants. It returns null for errors about the link or the job rather than the device. Because
 * callers rely on ordinals, new constants belong at the end; reordering or removing one shifts
 * every later ordinal.
 */
package com.hp.impulselib.util;

import com.hp.impulselib.model.SprocketDeviceState;

/**
 * Every error the library reports to its callers, from connection problems to the printer's own
 * error codes. The order is part of the contract: the app's PrinterError picks modal dialogs and
 * resume buttons by ordinal, and ErrorState parcels the constant.
 */
public enum SprocketError {
    ErrorNone,
    ErrorConnectionFailed,
    ErrorConnectionFull,
    ErrorBatteryLow,
    ErrorBatteryFault,
    ErrorBatteryLowHplpp,
    ErrorCameraBusy,
    ErrorCooling,
    ErrorCoverOpen,
    ErrorDataError,
    ErrorHighTemperature,
    ErrorLowTemperature,
    ErrorPaperEmpty,
    ErrorUnknown,
    ErrorPaperFeed,
    ErrorPaperEmpty20,
    ErrorBusy,
    ErrorPaperJam,
    ErrorPaperMismatch,
    ErrorWrongCustomer,
    ErrorCancel,
    ErrorCantAcceptJob,
    ErrorBluetoothDiscovery,
    ErrorBluetoothStackException,
    ErrorSystemError,
    ErrorPaperJam20,
    ErrorLowOnSupplies,
    ErrorUnrecoverableError,
    ErrorNoTray,
    ErrorTrayMisaligned,
    ErrorNoSuppliesDetected,
    ErrorPaperFeed20,
    ErrorOutOfSupplies,
    ErrorBatteryLow20;

    /**
     * The printer status this error puts the printer in, or null for errors that say nothing about
     * the printer itself (connection, discovery, stack and job errors).
     */
    public SprocketDeviceState.PrinterStatus toPrinterStatus() {
        // Several errors share a status. For example, ErrorPaperEmpty and ErrorPaperEmpty20 both
        // give OUT_OF_PAPER.
        switch (this) {
            case ErrorNone:
            // ErrorLowOnSupplies maps to READY, the same as ErrorNone, not to a fault status.
            case ErrorLowOnSupplies:
                return SprocketDeviceState.PrinterStatus.READY;
            case ErrorBusy:
            case ErrorCameraBusy:
                return SprocketDeviceState.PrinterStatus.BUSY;
            case ErrorPaperJam:
                return SprocketDeviceState.PrinterStatus.PAPER_JAM;
            // Unlike the paper-empty and paper-feed pairs, the two jam errors map to different
            // statuses.
            case ErrorPaperJam20:
                return SprocketDeviceState.PrinterStatus.FEED_PATH_OBSTRUCTED;
            case ErrorPaperEmpty:
            case ErrorPaperEmpty20:
                return SprocketDeviceState.PrinterStatus.OUT_OF_PAPER;
            case ErrorPaperMismatch:
                return SprocketDeviceState.PrinterStatus.PAPER_MISMATCH;
            case ErrorDataError:
                return SprocketDeviceState.PrinterStatus.DATA_ERROR;
            case ErrorSystemError:
                return SprocketDeviceState.PrinterStatus.SYSTEM_ERROR;
            case ErrorBatteryLow:
            case ErrorBatteryLowHplpp:
            case ErrorBatteryLow20:
                return SprocketDeviceState.PrinterStatus.BATTERY_LOW;
            case ErrorBatteryFault:
                return SprocketDeviceState.PrinterStatus.BATTERY_FAULT;
            case ErrorHighTemperature:
                return SprocketDeviceState.PrinterStatus.HIGH_TEMP;
            case ErrorLowTemperature:
                return SprocketDeviceState.PrinterStatus.LOW_TEMP;
            case ErrorCooling:
                return SprocketDeviceState.PrinterStatus.COOLING;
            case ErrorPaperFeed:
            case ErrorPaperFeed20:
                return SprocketDeviceState.PrinterStatus.PAPER_FEED_FAILED;
            case ErrorCoverOpen:
                return SprocketDeviceState.PrinterStatus.COVER_OPEN;
            case ErrorOutOfSupplies:
                return SprocketDeviceState.PrinterStatus.OUT_OF_SUPPLIES;
            case ErrorNoSuppliesDetected:
                return SprocketDeviceState.PrinterStatus.NO_SUPPLIES;
            case ErrorNoTray:
                return SprocketDeviceState.PrinterStatus.NO_TRAY;
            case ErrorTrayMisaligned:
                return SprocketDeviceState.PrinterStatus.TRAY_MISALIGNED;
            case ErrorUnrecoverableError:
                return SprocketDeviceState.PrinterStatus.UNRECOVERABLE_ERROR;
            // ErrorUnknown still yields a status, unlike the cases that reach default.
            case ErrorUnknown:
                return SprocketDeviceState.PrinterStatus.UNKNOWN;
            // ErrorConnectionFailed, ErrorConnectionFull, ErrorWrongCustomer, ErrorCancel,
            // ErrorCantAcceptJob, ErrorBluetoothDiscovery and ErrorBluetoothStackException end up
            // here, so callers must handle null. A new constant also lands here unless a case is
            // added for it.
            default:
                return null;
        }
    }
}
