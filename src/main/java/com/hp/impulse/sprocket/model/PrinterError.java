/*
 * Turns printer error values into user-facing text and display decisions for an Android printing
 * app. SprocketError and SprocketDeviceState.PrinterStatus values are mapped through switch
 * statements to string resources resolved via a Context, while plain integer error codes are
 * mapped through StringUtils without one. A group of boolean predicates decides whether an error
 * is shown at all, shown as a snackbar, shown as a modal, or gets a resume button, and getSeverity
 * picks the SnackBarView severity. The getSnackBar overloads combine the message and severity
 * lookups into a configured SnackBarView. Every member is static and there are no fields, so calls
 * share no state and can come in any order.
 */
package com.hp.impulse.sprocket.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.StringUtils;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.view.SnackBarView;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.util.SprocketError;

/**
 * Helper class to manage getting error messages and error UI components.
 */
public class PrinterError {

    /**
     * whether an error should cause some kind of user visible notification
     *
     * @param sprocketError the error
     * @return true if the error should be displayed to the user
     */
    public static boolean shouldDisplayPrinterError(SprocketError sprocketError) {
        // Every path through the switch reassigns this value, so the result is false only for
        // ErrorPaperFeed and ErrorCantAcceptJob and true for every other constant.
        boolean hidden = false;
        // Switching on an enum reads its ordinal, so a null sprocketError throws
        // NullPointerException here; callers must pass a non-null error.
        switch (sprocketError) {
            case ErrorPaperFeed:
            case ErrorCantAcceptJob:
                hidden = false;
                break;
            default:
                hidden = true;
                break;
        }
        return hidden;
    }

    /**
     * whether an error should generate a top visible snackbar notification for the user
     *
     * @param sprocketError the error
     * @return true if user should get topbar
     */
    public static boolean shouldDisplayPrinterErrorAsSnackbar(SprocketError sprocketError) {
        // The result is true for the eighteen constants listed below and false for all others,
        // including ErrorBusy and the ...20 variants such as ErrorPaperEmpty20 and
        // ErrorBatteryLow20.
        boolean hidden = false;
        // As in shouldDisplayPrinterError, a null argument throws NullPointerException from the
        // enum switch, so callers must check for null first.
        switch (sprocketError) {
            case ErrorConnectionFailed:
            case ErrorBatteryLowHplpp:
            case ErrorBatteryLow:
            case ErrorBatteryFault:
            case ErrorCameraBusy:
            case ErrorCooling:
            case ErrorCoverOpen:
            case ErrorDataError:
            case ErrorHighTemperature:
            case ErrorLowOnSupplies:
            case ErrorLowTemperature:
            case ErrorOutOfSupplies:
            case ErrorPaperEmpty:
            case ErrorPaperFeed:
            case ErrorPaperJam:
            case ErrorPaperMismatch:
            case ErrorSystemError:
            case ErrorConnectionFull:
                hidden = true;
                break;
            default:
                hidden = false;
                break;
        }
        return hidden;
    }

    /**
     * whether an error should generate a modal dialog notification for the user
     *
     * @param sprocketError the error
     * @return true if user should get modal
     */
    public static boolean shouldDisplayPrinterErrorAsModal(SprocketError sprocketError) {
        boolean hidden = false;
        // A null error skips the switch and keeps the initial false, so this predicate, unlike the
        // others, accepts null.
        if (sprocketError != null) {
            // matched on the position of the error within SprocketError
            switch (sprocketError.ordinal()) {
                // Because these cases are ordinals, the outcome depends on the declaration order
                // of SprocketError: inserting or reordering constants there changes which errors
                // match. For example, ordinal 5 lands in this group and returns false.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 14:
                case 17:
                case 18:
                case 24:
                case 26:
                case 32:
                case 33:
                case 34:
                    hidden = false;
                    break;
                default:
                    // Ordinals 0, 13, 15, 16, 19 to 23, 25, 27 to 31 and anything from 35 up reach
                    // this branch and return true.
                    hidden = true;
                    break;
            }
        }
        return hidden;
    }

    /**
     * should this error add a resume button?
     *
     * @param sprocketError error
     * @return true if the resume button should be visible
     */
    public static boolean showResumeButtonOnModal(SprocketError sprocketError) {
        // Only ordinals 15, 25, 28, 29 and 31 set this to true. With no default branch, every
        // other ordinal keeps false. Each of those five ordinals also returns true from
        // shouldDisplayPrinterErrorAsModal.
        boolean shown = false;
        // matched on the position of the error within SprocketError
        switch (sprocketError.ordinal()) {
            case 15:
            case 25:
            case 28:
            case 29:
            case 31:
                shown = true;
                break;
        }
        return shown;
    }

    /** The analytics name of an error code (a SprocketError's ordinal): its header in English. */
    public static String getErrorName(Context context, int errorType) {
        // errorType indexes values(), so any value outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException. For example, errorType 0 looks up the first declared
        // constant. The text comes from the _no_locale resources, not the localized ones returned
        // by getPrintErrorHeader.
        return getPrintErrorHeaderWithoutLocale(context, SprocketError.values()[errorType]);
    }

    /**
     * @param errorStatus error
     * @return header text for modal
     */
    public static String getPrintErrorHeaderWithoutLocale(Context context, SprocketError errorStatus) {
        // Picks the _no_locale variant of each header resource. getErrorName relies on this for
        // analytics names.
        String header;
        // A null error is treated as the not-connected state, which gives the same text as the
        // default branch.
        if (null == errorStatus) {
            header = context.getString(R.string.sprocket_error_not_connected_header_no_locale);
        } else {
            switch (errorStatus) {
                case ErrorBusy:
                    header = context.getString(R.string.sprocket_error_in_use_header_no_locale);
                    break;
                case ErrorBatteryFault:
                    header = context.getString(R.string.sprocket_error_batt_err_header_no_locale);
                    break;
                case ErrorBatteryLow:
                    header = context.getString(R.string.sprocket_error_batt_low_header_no_locale);
                    break;
                case ErrorBatteryLow20:
                    header = context.getString(R.string.sprocket_error_batt_very_low_header_no_locale);
                    break;
                // ErrorBatteryLowHplpp shares the plain battery-low header with ErrorBatteryLow,
                // while ErrorBatteryLow20 has its own very-low header.
                case ErrorBatteryLowHplpp:
                    header = context.getString(R.string.sprocket_error_batt_low_header_no_locale);
                    break;
                case ErrorCameraBusy:
                    header = context.getString(R.string.sprocket_error_camera_busy_header_no_locale);
                    break;
                case ErrorOutOfSupplies:
                    header = context.getString(R.string.sprocket_error_out_of_supplies_header_no_locale);
                    break;
                case ErrorLowOnSupplies:
                    header = context.getString(R.string.sprocket_error_low_supplies_header_no_locale);
                    break;
                case ErrorCooling:
                    header = context.getString(R.string.sprocket_error_cooling_header_no_locale);
                    break;
                case ErrorCoverOpen:
                    header = context.getString(R.string.sprocket_error_cover_header_no_locale);
                    break;
                case ErrorHighTemperature:
                    header = context.getString(R.string.sprocket_error_hi_temp_header_no_locale);
                    break;
                case ErrorLowTemperature:
                    header = context.getString(R.string.sprocket_error_low_temp_header_no_locale);
                    break;
                // The paper-empty and paper-feed ...20 variants fall through to the same header as
                // their base constants. ErrorPaperJam20 instead maps to the feed-path-obstructed
                // header, not the paper-jam one.
                case ErrorPaperEmpty:
                case ErrorPaperEmpty20:
                    header = context.getString(R.string.sprocket_error_no_paper_header_no_locale);
                    break;
                case ErrorPaperFeed:
                case ErrorPaperFeed20:
                    header = context.getString(R.string.sprocket_error_paper_feed_header_no_locale);
                    break;
                case ErrorPaperJam:
                    header = context.getString(R.string.sprocket_error_paper_jam_header_no_locale);
                    break;
                case ErrorPaperMismatch:
                    header = context.getString(R.string.sprocket_error_wrong_paper_header_no_locale);
                    break;
                case ErrorSystemError:
                    header = context.getString(R.string.sprocket_error_system_header_no_locale);
                    break;
                case ErrorDataError:
                    header = context.getString(R.string.sprocket_error_send_header_no_locale);
                    break;
                // ErrorCantAcceptJob has a header here, but getPrintErrorHeader has no case for it
                // and falls back to the not-connected header.
                case ErrorCantAcceptJob:
                    header = context.getString(R.string.sprocket_error_cant_accept_job_no_locale);
                    break;
                // ErrorNoTray and ErrorTrayMisaligned get separate headers here, while the
                // localized getPrintErrorHeader maps both to one paper-or-tray header.
                case ErrorNoTray:
                    header = context.getString(R.string.sprocket_error_no_tray_header_no_locale);
                    break;
                case ErrorTrayMisaligned:
                    header = context.getString(R.string.sprocket_error_tray_misaligned_header_no_locale);
                    break;
                case ErrorUnrecoverableError:
                    header = context.getString(R.string.sprocket_error_unrecoverable_error_header_no_locale);
                    break;
                case ErrorNoSuppliesDetected:
                    header = context.getString(R.string.sprocket_error_no_supplies_header_no_locale);
                    break;
                case ErrorPaperJam20:
                    header = context.getString(R.string.sprocket_error_feed_path_obstructed_header_no_locale);
                    break;

                // Constants without a case, such as ErrorConnectionFailed and ErrorConnectionFull,
                // report the not-connected header.
                default:
                    header = context.getString(R.string.sprocket_error_not_connected_header_no_locale);
            }
        }
        return header;
    }

    /**
     * Builds the localized header for an error modal, resolved through the given Context so it
     * follows the current configuration's locale. The cases match getPrintErrorHeaderWithoutLocale
     * with two exceptions: ErrorCantAcceptJob reaches the default, and the two tray errors share
     * one string. A null error gives the not-connected header.
     */
    public static CharSequence getPrintErrorHeader(Context context, SprocketError errorStatus) {
        CharSequence header;
        if (null == errorStatus) {
            header = context.getString(R.string.sprocket_error_not_connected_header);
        } else {
            switch (errorStatus) {
                case ErrorBusy:
                    header = context.getString(R.string.sprocket_error_in_use_header);
                    break;
                case ErrorBatteryFault:
                    header = context.getString(R.string.sprocket_error_batt_err_header);
                    break;
                case ErrorBatteryLow:
                    header = context.getString(R.string.sprocket_error_batt_low_header);
                    break;
                case ErrorBatteryLowHplpp:
                    header = context.getString(R.string.sprocket_error_batt_low_header);
                    break;
                case ErrorBatteryLow20:
                    header = context.getString(R.string.sprocket_error_batt_very_low_header);
                    break;
                case ErrorCameraBusy:
                    header = context.getString(R.string.sprocket_error_camera_busy_header);
                    break;
                case ErrorOutOfSupplies:
                    header = context.getString(R.string.sprocket_error_out_of_supplies_header);
                    break;
                case ErrorLowOnSupplies:
                    header = context.getString(R.string.sprocket_error_low_supplies_header);
                    break;
                case ErrorCooling:
                    header = context.getString(R.string.sprocket_error_cooling_header);
                    break;
                case ErrorCoverOpen:
                    header = context.getString(R.string.sprocket_error_cover_header);
                    break;
                case ErrorHighTemperature:
                    header = context.getString(R.string.sprocket_error_hi_temp_header);
                    break;
                case ErrorLowTemperature:
                    header = context.getString(R.string.sprocket_error_low_temp_header);
                    break;
                case ErrorPaperEmpty:
                case ErrorPaperEmpty20:
                    header = context.getString(R.string.sprocket_error_no_paper_header);
                    break;
                case ErrorPaperFeed:
                case ErrorPaperFeed20:
                    header = context.getString(R.string.sprocket_error_paper_feed_header);
                    break;
                case ErrorPaperJam:
                    header = context.getString(R.string.sprocket_error_paper_jam_header);
                    break;
                case ErrorPaperMismatch:
                    header = context.getString(R.string.sprocket_error_wrong_paper_header);
                    break;
                case ErrorSystemError:
                    header = context.getString(R.string.sprocket_error_system_header);
                    break;
                case ErrorDataError:
                    header = context.getString(R.string.sprocket_error_send_header);
                    break;
                case ErrorNoTray:
                    header = context.getString(R.string.sprocket_error_paper_or_tray_header);
                    break;
                case ErrorTrayMisaligned:
                    header = context.getString(R.string.sprocket_error_paper_or_tray_header);
                    break;
                case ErrorUnrecoverableError:
                    header = context.getString(R.string.sprocket_error_unrecoverable_error_header);
                    break;
                case ErrorNoSuppliesDetected:
                    header = context.getString(R.string.sprocket_error_no_supplies_header);
                    break;
                case ErrorPaperJam20:
                    header = context.getString(R.string.sprocket_error_feed_path_obstructed_header);
                    break;
                // Unmatched constants, including ErrorCantAcceptJob, ErrorConnectionFailed and
                // ErrorConnectionFull, land here with the not-connected header.
                default:
                    header = context.getString(R.string.sprocket_error_not_connected_header);
            }
        }
        return header;
    }

    /**
     * Returns the text for a short toast. Only ErrorPaperEmpty gets a toast-specific string; every
     * other value, ErrorPaperEmpty20 included, reuses getPrintErrorMessage.
     */
    public static CharSequence getPrintErrorToastMessage(Context context, SprocketError errorStatus) {
        CharSequence toastMessage;

        // Calling equals on the constant rather than on errorStatus lets a null error pass through
        // without an exception. getPrintErrorMessage then turns null into the not-connected
        // message.
        if (SprocketError.ErrorPaperEmpty.equals(errorStatus)) {
            toastMessage = context.getString(R.string.sprocket_error_no_paper_toast);
        } else {
            toastMessage = getPrintErrorMessage(context, errorStatus);
        }
        return toastMessage;
    }

    /**
     * Returns the shorter snackbar wording for an error. A null error gives the not-connected
     * header. Any unlisted constant, including the ...20 variants, ErrorCantAcceptJob and the tray
     * errors, gives the connection-failed text, so ErrorConnectionFailed and the default produce
     * identical output.
     */
    public static CharSequence getPrintErrorSnackbarMessage(Context context, SprocketError errorStatus) {
        CharSequence message;

        if (null == errorStatus) {
            message = context.getString(R.string.sprocket_error_not_connected_header);
        } else {
            switch (errorStatus) {
                case ErrorBusy:
                    message = context.getString(R.string.sprocket_error_in_use_snackbar);
                    break;
                case ErrorBatteryFault:
                    message = context.getString(R.string.sprocket_error_batt_err_snackbar);
                    break;
                case ErrorBatteryLow:
                    message = context.getString(R.string.sprocket_error_batt_low_snackbar);
                    break;
                // ErrorBatteryLowHplpp reuses the plain battery-low snackbar here, whereas
                // getPrintErrorMessage gives it its own hplpp string.
                case ErrorBatteryLowHplpp:
                    message = context.getString(R.string.sprocket_error_batt_low_snackbar);
                    break;
                case ErrorBatteryLow20:
                    message = context.getString(R.string.sprocket_error_batt_low_20);
                    break;
                case ErrorCameraBusy:
                    message = context.getString(R.string.sprocket_error_camera_busy_snackbar);
                    break;
                case ErrorOutOfSupplies:
                    message = context.getString(R.string.sprocket_error_out_of_supplies_snackbar);
                    break;
                case ErrorLowOnSupplies:
                    message = context.getString(R.string.sprocket_error_low_supplies_snackbar);
                    break;
                case ErrorCooling:
                    message = context.getString(R.string.sprocket_error_cooling_snackbar);
                    break;
                case ErrorCoverOpen:
                    message = context.getString(R.string.sprocket_error_cover_snackbar);
                    break;
                case ErrorHighTemperature:
                    message = context.getString(R.string.sprocket_error_hi_temp_snackbar);
                    break;
                case ErrorLowTemperature:
                    message = context.getString(R.string.sprocket_error_low_temp_snackbar);
                    break;
                case ErrorPaperEmpty:
                    message = context.getString(R.string.sprocket_error_no_paper_snackbar);
                    break;
                case ErrorPaperFeed:
                    message = context.getString(R.string.sprocket_error_paper_feed_snackbar);
                    break;
                case ErrorPaperJam:
                    message = context.getString(R.string.sprocket_error_paper_jam_snackbar);
                    break;
                case ErrorPaperMismatch:
                    message = context.getString(R.string.sprocket_error_wrong_paper_snackbar);
                    break;
                case ErrorSystemError:
                    message = context.getString(R.string.sprocket_error_system_snackbar);
                    break;
                case ErrorDataError:
                    message = context.getString(R.string.sprocket_error_send_snackbar);
                    break;
                case ErrorConnectionFailed:
                    message = context.getString(R.string.sprocket_error_connection_failed_snackbar);
                    break;
                default:
                    message = context.getString(R.string.sprocket_error_connection_failed_snackbar);
            }
        }
        return message;
    }

    /**
     * Maps a PrinterStatus reported by the device, rather than a SprocketError, to snackbar text.
     * BATTERY_LOW, COVER_OPEN, OUT_OF_PAPER and PAPER_JAM use the firmware_ string variants, while
     * the other cases share resources with getPrintErrorSnackbarMessage. A null status gives the
     * not-connected header.
     */
    public static CharSequence getPrintErrorSnackbarMessageFromPrinterErrorStatus(Context context, SprocketDeviceState.PrinterStatus printerStatus) {
        CharSequence message;

        if (null == printerStatus) {
            message = context.getString(R.string.sprocket_error_not_connected_header);
        } else {
            switch (printerStatus) {
                // PRINTING is reported with the in-use text, the same string
                // getPrintErrorSnackbarMessage uses for ErrorBusy.
                case PRINTING:
                    message = context.getString(R.string.sprocket_error_in_use_snackbar);
                    break;
                case BATTERY_LOW:
                    // BATTERY_LOW takes the firmware battery-error string, not the battery-low
                    // snackbar used for ErrorBatteryLow.
                    message = context.getString(R.string.sprocket_error_firmware_batt_err_snackbar);
                    break;
                case BATTERY_FAULT:
                    message = context.getString(R.string.sprocket_error_batt_err_snackbar);
                    break;
                case OUT_OF_SUPPLIES:
                    message = context.getString(R.string.sprocket_error_out_of_supplies_snackbar);
                    break;
                case LOW_SUPPLIES:
                    message = context.getString(R.string.sprocket_error_low_supplies_snackbar);
                    break;
                case COOLING:
                    message = context.getString(R.string.sprocket_error_cooling_snackbar);
                    break;
                case COVER_OPEN:
                    message = context.getString(R.string.sprocket_error_firmware_cover_snackbar);
                    break;
                case HIGH_TEMP:
                    message = context.getString(R.string.sprocket_error_hi_temp_snackbar);
                    break;
                case LOW_TEMP:
                    message = context.getString(R.string.sprocket_error_low_temp_snackbar);
                    break;
                case OUT_OF_PAPER:
                    message = context.getString(R.string.sprocket_error_firmware_no_paper_snackbar);
                    break;
                case PAPER_FEED_FAILED:
                    message = context.getString(R.string.sprocket_error_paper_feed_snackbar);
                    break;
                case PAPER_JAM:
                    message = context.getString(R.string.sprocket_error_firmware_paper_jam_snackbar);
                    break;
                case PAPER_MISMATCH:
                    message = context.getString(R.string.sprocket_error_wrong_paper_snackbar);
                    break;
                case SYSTEM_ERROR:
                    message = context.getString(R.string.sprocket_error_system_snackbar);
                    break;
                case DATA_ERROR:
                    message = context.getString(R.string.sprocket_error_send_snackbar);
                    break;
                // Statuses without a case, such as BUSY, READY, NO_TRAY, TRAY_MISALIGNED and
                // FEED_PATH_OBSTRUCTED, fall to the connection-failed text.
                default:
                    message = context.getString(R.string.sprocket_error_connection_failed_snackbar);
            }
        }
        return message;
    }

    /**
     * Returns defaultMessage unchanged unless the error is ErrorConnectionFailed, in which case
     * the connection-failed snackbar string replaces it. A null error or any other constant gives
     * defaultMessage back, which may itself be null.
     */
    public static String getPrintErrorSnackbarMessage(Context context, SprocketError errorStatus, String defaultMessage) {
        String message = defaultMessage;
        if (null == errorStatus) {
            message = defaultMessage;
        } else {
            // The switch has no default, so every unmatched constant keeps the defaultMessage
            // assigned before it.
            switch (errorStatus) {
                case ErrorConnectionFailed:
                    message = context.getString(R.string.sprocket_error_connection_failed_snackbar);
                    break;
            }
        }
        return message;
    }

    /**
     * Builds a snackbar with a resume action whose label is drawn in white and whose clicks go to
     * listener. The text comes from getPrintErrorSnackbarMessage and the severity from
     * getSeverity. The error must be non-null here: getSeverity switches on it and would throw
     * NullPointerException, even though the message lookup accepts null.
     */
    public static SnackBarView getSnackBar(Context context, ViewGroup view, SprocketError error, View.OnClickListener listener) {
        SnackBarView snackbar = SnackBarView.make(view)
                .setActionText(R.string.dialog_resume, R.color.white, listener)
                .setText(getPrintErrorSnackbarMessage(context, error).toString())
                .setSeverity(getSeverity(error));

        return snackbar;
    }

    /**
     * Builds a snackbar with no action button. It computes the default message here and passes a
     * null severity, so the five-argument overload derives the severity with getSeverity. Because
     * getPrintErrorSnackbarMessage accepts null, a null error still reaches that overload and
     * produces a null snackbar.
     */
    public static SnackBarView getSnackBar(Context context, ViewGroup view, SprocketError error) {
        return getSnackBar(context, view, error, getPrintErrorSnackbarMessage(context, error).toString(), null);
    }

    /**
     * Uses the caller's text with the error's default severity. A null snackMessage is replaced by
     * the error's standard snackbar message in the overload it delegates to.
     */
    public static SnackBarView getSnackBar(Context context, ViewGroup view, SprocketError error, String snackMessage) {
        return getSnackBar(context, view, error, snackMessage, null);

    }

    /**
     * Core builder shared by the shorter overloads. A null error returns null rather than a view,
     * so callers must check the result before showing it. Any other error gets a SnackBarView with
     * text and severity but no action button.
     */
    public static SnackBarView getSnackBar(Context context, ViewGroup view, SprocketError error, String snackMessage, SnackBarView.Severity severity) {
        SnackBarView snackbar = null;
        if (null != error) {

            // Only missing arguments are filled in, so a caller-supplied message or severity is
            // kept over the error's defaults. For example, ErrorCoverOpen with a null message and
            // a null severity gets the cover snackbar text and CRITICAL_ALERT.
            if (snackMessage == null)
                snackMessage = getPrintErrorSnackbarMessage(context, error).toString();

            if (severity == null)
                severity = getSeverity(error);

            // The view is created only after message and severity are settled. Unlike the listener
            // overload, no action text is set.
            snackbar = SnackBarView.make(view)
                    .setText(snackMessage)
                    .setSeverity(severity);
        }

        return snackbar;
    }

    /**
     * Gets the severity of the error
     *
     * @param error the error from the printer
     * @return the severity
     */
    public static SnackBarView.Severity getSeverity(SprocketError error) {
        // CRITICAL_ALERT is the starting value. Because the switch has no default, it stays for
        // every constant not matched below, such as ErrorCoverOpen, ErrorPaperFeed,
        // ErrorBatteryFault or ErrorSystemError.
        SnackBarView.Severity severity = SnackBarView.Severity.CRITICAL_ALERT;
        // A null error throws NullPointerException from the enum switch, so callers must check
        // first, as the five-argument getSnackBar does before calling here.
        switch (error) {
            // ErrorBusy and ErrorCameraBusy are the only constants given DEFAULT severity.
            case ErrorBusy:
                severity = SnackBarView.Severity.DEFAULT;
                break;
            case ErrorCameraBusy:
                severity = SnackBarView.Severity.DEFAULT;
                break;
            // These ten constants are set to ALERT. ErrorBatteryLow20, ErrorPaperJam20 and the
            // other ...20 variants are not listed, so they keep CRITICAL_ALERT.
            case ErrorLowOnSupplies:
            case ErrorCooling:
            case ErrorLowTemperature:
            case ErrorPaperEmpty:
            case ErrorOutOfSupplies:
            case ErrorPaperJam:
            case ErrorPaperMismatch:
            case ErrorBatteryLow:
            case ErrorBatteryLowHplpp:
            case ErrorDataError:
                severity = SnackBarView.Severity.ALERT;
                break;
        }

        return severity;
    }

    /**
     * Returns the printer message for the error
     *
     * @param errorStatus the error, or null when not connected
     * @return the message text
     */
    public static CharSequence getPrintErrorMessage(Context context, SprocketError errorStatus) {
        // Produces the longer message body. It mostly reuses the snackbar strings but has its own
        // resources for the ...20 variants, the tray errors and ErrorPaperFeed. A null error or
        // any unlisted constant, such as ErrorConnectionFailed or ErrorCantAcceptJob, yields the
        // not-connected message rather than the not-connected header.
        CharSequence message;

        if (null == errorStatus) {
            message = context.getString(R.string.sprocket_error_not_connected);
        } else {
            switch (errorStatus) {
                case ErrorBusy:
                    message = context.getString(R.string.sprocket_error_in_use_snackbar);
                    break;
                case ErrorBatteryFault:
                    message = context.getString(R.string.sprocket_error_batt_err_snackbar);
                    break;
                case ErrorBatteryLow:
                    message = context.getString(R.string.sprocket_error_batt_low_snackbar);
                    break;
                case ErrorBatteryLowHplpp:
                    message = context.getString(R.string.sprocket_error_batt_low_hplpp_snackbar);
                    break;
                case ErrorBatteryLow20:
                    message = context.getString(R.string.sprocket_error_batt_low_20);
                    break;
                case ErrorCameraBusy:
                    message = context.getString(R.string.sprocket_error_camera_busy_snackbar);
                    break;
                case ErrorOutOfSupplies:
                    message = context.getString(R.string.sprocket_error_out_of_supplies_snackbar);
                    break;
                case ErrorLowOnSupplies:
                    message = context.getString(R.string.sprocket_error_low_supplies_snackbar);
                    break;
                case ErrorCooling:
                    message = context.getString(R.string.sprocket_error_cooling_snackbar);
                    break;
                case ErrorCoverOpen:
                    message = context.getString(R.string.sprocket_error_cover_snackbar);
                    break;
                case ErrorHighTemperature:
                    message = context.getString(R.string.sprocket_error_hi_temp_snackbar);
                    break;
                case ErrorLowTemperature:
                    message = context.getString(R.string.sprocket_error_low_temp_snackbar);
                    break;
                case ErrorPaperEmpty:
                    message = context.getString(R.string.sprocket_error_no_paper_snackbar);
                    break;
                case ErrorPaperEmpty20:
                    message = context.getString(R.string.sprocket_error_no_paper_20);
                    break;
                // ErrorPaperFeed uses the modal-specific string here, while
                // getPrintErrorSnackbarMessage gives it the shorter snackbar string.
                case ErrorPaperFeed:
                    message = context.getString(R.string.sprocket_error_paper_feed_modal);
                    break;
                case ErrorPaperFeed20:
                    message = context.getString(R.string.sprocket_error_paper_feed_20);
                    break;
                case ErrorNoTray:
                    message = context.getString(R.string.sprocket_error_no_tray);
                    break;
                case ErrorTrayMisaligned:
                    message = context.getString(R.string.sprocket_error_tray_misaligned);
                    break;
                case ErrorUnrecoverableError:
                    message = context.getString(R.string.sprocket_error_unrecoverable_error);
                    break;
                case ErrorNoSuppliesDetected:
                    message = context.getString(R.string.sprocket_error_no_supplies);
                    break;
                // ErrorPaperJam20 is reported as an obstructed feed path, matching the header
                // methods, while ErrorPaperJam keeps the paper-jam snackbar text.
                case ErrorPaperJam20:
                    message = context.getString(R.string.sprocket_error_feed_path_obstructed);
                    break;
                case ErrorPaperJam:
                    message = context.getString(R.string.sprocket_error_paper_jam_snackbar);
                    break;
                case ErrorPaperMismatch:
                    message = context.getString(R.string.sprocket_error_wrong_paper_snackbar);
                    break;
                case ErrorSystemError:
                    message = context.getString(R.string.sprocket_error_system_snackbar);
                    break;
                case ErrorDataError:
                    message = context.getString(R.string.sprocket_error_send_snackbar);
                    break;
                default:
                    message = context.getString(R.string.sprocket_error_not_connected);
            }
        }
        return message;
    }

    /**
     * get message for error as long as it is an error given by device.
     *
     * @return overall printer state message
     */

    public static String getDeviceStatusMessage(Context context, SprocketDeviceState.PrinterStatus printerStatus) {
        // Resolves the overall status text for a device-reported PrinterStatus, including
        // non-error states: READY gives the ready label and BUSY the camera-busy header. A null
        // status gives the not-connected header. Any status without a case falls back to the
        // system-error header, not the connection-failed text used by the snackbar variant.
        String message;

        if (null == printerStatus) {
            message = context.getString(R.string.sprocket_error_not_connected_header);
        } else {
            switch (printerStatus) {
                case BUSY:
                    message = context.getString(R.string.sprocket_error_camera_busy_header);
                    break;
                case PRINTING:
                    message = context.getString(R.string.sprocket_error_in_use_header);
                    break;
                case BATTERY_LOW:
                    message = context.getString(R.string.sprocket_error_batt_low_header);
                    break;
                case BATTERY_FAULT:
                    message = context.getString(R.string.sprocket_error_batt_err_header);
                    break;
                case OUT_OF_SUPPLIES:
                    message = context.getString(R.string.sprocket_error_out_of_supplies_header);
                    break;
                case LOW_SUPPLIES:
                    message = context.getString(R.string.sprocket_error_low_supplies_header);
                    break;
                case COOLING:
                    message = context.getString(R.string.sprocket_error_cooling_header);
                    break;
                // COVER_OPEN and OUT_OF_PAPER use separately named header resources, not the ones
                // getPrintErrorHeader returns for ErrorCoverOpen and ErrorPaperEmpty.
                case COVER_OPEN:
                    message = context.getString(R.string.sprocket_error_cover_header_updated);
                    break;
                case HIGH_TEMP:
                    message = context.getString(R.string.sprocket_error_hi_temp_header);
                    break;
                case LOW_TEMP:
                    message = context.getString(R.string.sprocket_error_low_temp_header);
                    break;
                case OUT_OF_PAPER:
                    message = context.getString(R.string.sprocket_error_no_paper_header_updates);

                    break;
                case PAPER_FEED_FAILED:
                    message = context.getString(R.string.sprocket_error_paper_feed_header);
                    break;
                case PAPER_JAM:
                    message = context.getString(R.string.sprocket_error_paper_jam_header);
                    break;
                case PAPER_MISMATCH:
                    message = context.getString(R.string.sprocket_error_wrong_paper_header);
                    break;
                case SYSTEM_ERROR:
                    message = context.getString(R.string.sprocket_error_system_header);
                    break;
                case DATA_ERROR:
                    message = context.getString(R.string.sprocket_error_send_header);
                    break;
                case FEED_PATH_OBSTRUCTED:
                    message = context.getString(R.string.sprocket_error_feed_path_obstructed_header);
                    break;
                case NO_SUPPLIES:
                    message = context.getString(R.string.sprocket_error_no_supplies_header);
                    break;
                // NO_TRAY and TRAY_MISALIGNED share a single paper-or-tray header, as ErrorNoTray
                // and ErrorTrayMisaligned do in getPrintErrorHeader.
                case NO_TRAY:
                    message = context.getString(R.string.sprocket_error_paper_or_tray_header);
                    break;
                case TRAY_MISALIGNED:
                    message = context.getString(R.string.sprocket_error_paper_or_tray_header);
                    break;
                case UNRECOVERABLE_ERROR:
                    message = context.getString(R.string.sprocket_error_unrecoverable_error_header);
                    break;
                case READY:
                    message = context.getString(R.string.ready);
                    break;
                default:
                    message = context.getString(R.string.sprocket_error_system_header);
            }
        }
        return message;
    }
    /**
     * Maps an integer error code to message text through StringUtils, which resolves resources
     * without a passed Context. Codes 0 to 11 and 18 to 20 have their own strings. Codes 12 to 17,
     * negative values and anything above 20 return the connect label.
     */
    public static String getDeviceStatusMessage( int errorID){
        switch (errorID){
            case 0:
                return StringUtils.getString(R.string.sprocket_error_in_no_paper_tray);
            case 1:
                return StringUtils.getString(R.string.sprocket_error_no_paper);
            case 2:
                return StringUtils.getString(R.string.sprocket_error_no_carbon_ribbon);
            case 3:
                return StringUtils.getString(R.string.sprocket_error_transmitt_error);
            case 4:
                // Code 4 reuses the paper-jam header that getPrintErrorHeader returns. The
                // firmware-flow method uses a separate string for this code.
                return StringUtils.getString(R.string.sprocket_error_paper_jam_header);
            case 5:
                return StringUtils.getString(R.string.sprocket_error_print_error);
            case 6:
                return StringUtils.getString(R.string.sprocket_error_rbbon_error);
            case 7:
                return StringUtils.getString(R.string.sprocket_error_low_electric_quality);
            case 8:
                return StringUtils.getString(R.string.sprocket_error_memory_error);
            case 9:
                return StringUtils.getString(R.string.sprocket_error_heigh_temp);
            case 10:
                return StringUtils.getString(R.string.sprocket_error_high_battery_temp);
            case 11:
                return StringUtils.getString(R.string.sprocket_error_ribbon_not_match);
            case 18:
                return StringUtils.getString(R.string.sprocket_error_paper_not_match);
            case 19:
                return StringUtils.getString(R.string.sprocket_error_paper_cover_sensor);
            case 20:
                return StringUtils.getString(R.string.sprocket_error_paper_unusual_jam);
            // Unknown codes get the connect label rather than an error text, so callers cannot
            // tell an unmapped code from that label by the returned string alone.
            default:
                return StringUtils.getString(R.string.connect);

        }

    }

    /**
     * Uses the same code table as getDeviceStatusMessage(int), except that codes 0, 1, 2 and 4
     * take firmware_ variants of their strings. Codes 3, 5 to 11, 18 to 20 and the fallback return
     * identical resources in both methods.
     */
    public static String getDeviceStatusMessageFirmwareFlow( int errorID){
        switch (errorID){
            case 0:
                return StringUtils.getString(R.string.sprocket_firmware_error_in_no_paper_tray);
            case 1:
                return StringUtils.getString(R.string.sprocket_firmware_error_no_paper);
            case 2:
                return StringUtils.getString(R.string.sprocket_firmware_error_no_carbon_ribbon);
            case 3:
                return StringUtils.getString(R.string.sprocket_error_transmitt_error);
            case 4:
                return StringUtils.getString(R.string.sprocket_firmware_error_paper_jam);
            case 5:
                return StringUtils.getString(R.string.sprocket_error_print_error);
            case 6:
                return StringUtils.getString(R.string.sprocket_error_rbbon_error);
            case 7:
                return StringUtils.getString(R.string.sprocket_error_low_electric_quality);
            case 8:
                return StringUtils.getString(R.string.sprocket_error_memory_error);
            case 9:
                return StringUtils.getString(R.string.sprocket_error_heigh_temp);
            case 10:
                return StringUtils.getString(R.string.sprocket_error_high_battery_temp);
            case 11:
                return StringUtils.getString(R.string.sprocket_error_ribbon_not_match);
            case 18:
                return StringUtils.getString(R.string.sprocket_error_paper_not_match);
            case 19:
                return StringUtils.getString(R.string.sprocket_error_paper_cover_sensor);
            case 20:
                return StringUtils.getString(R.string.sprocket_error_paper_unusual_jam);
            // Codes 12 to 17 and any value outside the listed cases fall back to the connect
            // label, as in getDeviceStatusMessage(int).
            default:
                return StringUtils.getString(R.string.connect);

        }

    }

    /**
     * Supplies the dialog title for the same integer codes. Only codes 0 to 6, 8, 9 and 11 have
     * title entries. Codes 7, 10, 18 to 20 and all others return the connect label, even though
     * the message methods give those codes their own text.
     */
    public static String getDeviceStatusMessageTitle( int errorID){
        switch (errorID){
            case 0:
                return StringUtils.getString(R.string.sprocket_error_title_in_no_paper_tray);
            case 1:
                return StringUtils.getString(R.string.sprocket_error_title_no_paper);
            case 2:
                return StringUtils.getString(R.string.sprocket_error_title_no_carbon_ribbon);
            case 3:
                return StringUtils.getString(R.string.sprocket_error_title_transmitt_error);
            case 4:
                return StringUtils.getString(R.string.sprocket_error_title_paper_jam);
            case 5:
                return StringUtils.getString(R.string.sprocket_error_title_print_error);
            case 6:
                return StringUtils.getString(R.string.sprocket_error_title_rbbon_error);
            case 8:
                return StringUtils.getString(R.string.sprocket_error_title_memory_error);
            case 9:
                return StringUtils.getString(R.string.sprocket_error_title_heigh_temp);
            // Code 11 returns the same ribbon-mismatch string the message methods use as the body,
            // not a separate title resource, so the title and body are identical for this code.
            case 11:
                return StringUtils.getString(R.string.sprocket_error_ribbon_not_match);

            default:
                return StringUtils.getString(R.string.connect);
        }
    }



}//end class PrinterError
