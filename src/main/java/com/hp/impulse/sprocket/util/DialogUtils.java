/*
 * Builds the app's dialogs in two styles. Most methods configure a CustomDialogFragment.Builder
 * and return the built fragment for the caller to show, wiring each button to a Runnable or
 * listener passed in. The void methods instead inflate a layout into a plain Dialog, bind its
 * views and listeners and show it at once. Those plain dialogs share the static mDialog field:
 * each first dismisses the mDialog currently showing, if any, then stores its own Dialog there,
 * and buildDialogFirmwareProcessDialogDismiss closes whichever one is current. Several dialogs
 * also read or write StoreUtil preferences (don't-show-again flags and review counters) and send
 * metrics or analytics events when buttons are pressed or the dialog appears.
 */
package com.hp.impulse.sprocket.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;

import com.clj.fastble.BleManager;
import com.cyvotia.core.Copilot;
import com.hp.impulse.sprocket.ApplicationController;
import com.hp.impulse.sprocket.R;
import com.hp.impulse.sprocket.activity.BaseActivity;
import com.hp.impulse.sprocket.activity.EasterEggActivity;
import com.hp.impulse.sprocket.controller.FeaturesController;
import com.hp.impulse.sprocket.controller.copilotAnalytics.PrintSizeEvent;
import com.hp.impulse.sprocket.controller.copilotAnalytics.ToatalPrintSizeImageEvent;
import com.hp.impulse.sprocket.fragment.CustomDialogFragment;
import com.hp.impulse.sprocket.imagesource.GoogleImageSource;
import com.hp.impulse.sprocket.imagesource.ImageSource;
import com.hp.impulse.sprocket.interfaces.HPSprocketFirmwareErrorPopUpListener;
import com.hp.impulse.sprocket.model.PrinterError;
import com.hp.impulse.sprocket.model.WebFirmwareInfo;
import com.hp.impulse.sprocket.model.gsf.InternalEvent;
import com.hp.impulse.sprocket.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.sprocket.view.HPButton;
import com.hp.impulse.sprocket.view.HPTextView;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.util.SprocketError;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

/**
 * Provides utility methods on {@link CustomDialogFragment} for common cases
 */
public abstract class DialogUtils {

    /**
     * Holds the latest plain Dialog built by the void methods below. Each of them checks
     * isShowing, dismisses and nulls it, then assigns a new Dialog, so a dialog that is not
     * showing is simply dropped from the field. Their click listeners read this field when the
     * click happens, not when the listener is created. It is public and static, so code outside
     * this class can also read or replace it.
     */
    public static Dialog mDialog;
    /**
     * Separate holder used only by leaveReviewDialog, so building or dismissing a dialog through
     * mDialog does not touch the review dialog. leaveReviewDialog assigns a new Dialog here on
     * every call without looking at the previous value.
     */
    public static Dialog mLeaveReviewDialog;

    /**
     * Modal notice for a Bluetooth stack error. The OK button gets a null listener, so pressing it
     * runs no caller code.
     */
    public static CustomDialogFragment buildBluetoothStackErrorDialog() {
        return new CustomDialogFragment.Builder()
                .setIsModal(true)
                .setTitle(R.string.bluetooth_error_dialog_title)
                .setMessage(R.string.bluetooth_error_dialog_body)
                .setPositiveButton(R.string.dialog_ok, null)
                .build();
    }

    /**
     * Modal the user cannot leave with the back key. The body joins two string resources with "\n
     * \n" between them, giving a blank-looking line between the paragraphs. The only button runs
     * clickHandler, which must be non-null because the lambda calls it without a check.
     */
    public static CustomDialogFragment revealWillBeDeprecatedModal(final Activity activity, final Runnable clickHandler) {
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setIsModal(true)
                .setIsNotAllowedBackPress(true)
                .setTitle(R.string.reveal_deprecated_header)

                .setMessage(activity.getString(R.string.reveal_deprecated_body_1) + "\n \n" + activity.getString(R.string.reveal_deprecated_body_2))

                .setPositiveButton(R.string.reveal_deprecated_button, dialog -> clickHandler.run())
                .build();
    }

    /**
     * Asks whether to discard the current project. Yes runs positiveClickHandler and No runs
     * negativeClickHandler, and both are called without a null check. The close button is enabled,
     * but no cancel listener is set, so no caller runnable is tied to closing.
     */
    public static CustomDialogFragment buildDialogDismissCurrentProject(final Runnable positiveClickHandler,
                                                                        final Runnable negativeClickHandler) {
        return new CustomDialogFragment.Builder()
                .setTitle(R.string.share_photo_editor_dismiss_project)
                .setCloseButton(true)
                .setMessage(R.string.share_photo_editor_dismiss_project_message)
                .setPositiveButton(R.string.yes, dialog -> positiveClickHandler.run())
                .setNegativeButton(R.string.button_no_thanks, dialog -> negativeClickHandler.run())
                .build();
    }

    /**
     * Three-way choice when leaving a multi-image preview. Save runs positiveClickHandler, Don't
     * save runs negativeClickHandler, and the neutral Cancel has a null listener so it runs no
     * caller code. There is no title, only the message.
     */
    public static CustomDialogFragment buildDialogSaveAndViewPhoto(final Runnable positiveClickHandler,
                                                                   final Runnable negativeClickHandler) {
        return new CustomDialogFragment.Builder()

                .setMessage(R.string.modal_exit_preview_multiple_share_message)
                .setPositiveButton(R.string.modal_exit_preview_save, dialog -> positiveClickHandler.run())
                .setNegativeButton(R.string.modal_exit_preview_dont_save, dialog -> negativeClickHandler.run())
                .setNeutralButton(R.string.dialog_cancel, null)
                .build();
    }

    /**
     * Offers to continue after only some images were downloaded. Yes runs positiveClickHandler; No
     * thanks and the close button have no caller code attached.
     */
    public static CustomDialogFragment buildDialogNotAllImagesWereDownloaded(final Runnable positiveClickHandler) {
        return new CustomDialogFragment.Builder()
                .setCloseButton(true)
                .setTitle(R.string.title_not_all_images_were_downloaded)
                .setMessage(R.string.not_all_images_were_downloaded)
                .setPositiveButton(R.string.yes, dialog -> positiveClickHandler.run())
                .setNegativeButton(R.string.button_no_thanks, null)
                .build();
    }

    /**
     * Out-of-supplies error. The help button runs positiveClickHandler, while the neutral OK has a
     * null listener and only closes.
     */
    public static CustomDialogFragment buildDialogOutOfInkError(final Runnable positiveClickHandler) {
        return new CustomDialogFragment.Builder()
                .setTitle(R.string.sprocket_error_out_of_supplies_header)
                .setMessage(R.string.sprocket_error_out_of_supplies_snackbar)
                .setPositiveButton(R.string.help_with_ink, dialog -> positiveClickHandler.run())
                .setNeutralButton(R.string.dialog_ok, null)
                .build();
    }

    /**
     * Notice about the print queue restriction, with a single neutral OK and nothing else to
     * configure.
     */
    public static CustomDialogFragment buildDialogForPrintQueueRestriction() {

        return new CustomDialogFragment.Builder()
                .setTitle(R.string.alert)
                .setMessage(R.string.print_queue_restriction_message)
                .setNeutralButton(R.string.dialog_ok, null)
                .build();
    }

    public static CustomDialogFragment buildDialogPrinterNotConnectedError(Activity activity,
                                                                           final Runnable positiveClickHandler,
                                                                           final Runnable negativeClickHandler,
                                                                           int printsInQueue,
                                                                           DialogInterface.OnDismissListener dismissListener) {
        // The message is the ensure-printer text, two platform line separators (a blank line),
        // then MessageUtils' sentence for printsInQueue. For example, with 3 queued prints it is
        // the ensure-printer paragraph followed by the queue sentence built for 3. The help and
        // print-queue buttons run the two handlers, and dismissListener is called when the dialog
        // goes away.
        String message = activity.getString(R.string.ensure_printer) + System.getProperty("line.separator") + System.getProperty("line.separator") + MessageUtils.getPrintsInQueueMessage(activity.getApplicationContext(), printsInQueue);
        return new CustomDialogFragment.Builder()
                .setTitle(R.string.pair_bluetooth)
                .setMessage(message)
                .setPositiveButton(R.string.printer_help, dialog -> positiveClickHandler.run())
                .setNegativeButton(R.string.print_queue, dialog -> negativeClickHandler.run())
                .setNeutralButton(R.string.dialog_ok, null)
                .setOnDismissListener(dismissListener)
                .build();
    }


    /**
     * Modal that invites the user to rate the app. Both buttons end by saving the same preference
     * value.
     */
    public static CustomDialogFragment buildDialogRateThisApp(final Context context) {
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(R.string.rate_this_app_dialog_title)
                .setMessage(R.string.rate_this_app_dialog_message)
                .setPositiveButton(R.string.dialog_ok, dialog -> {
                    // The package name of the running app fills the store query, so the store
                    // opens this app's own listing.
                    String appPackageName = context.getPackageName();
                    // First tries the market: scheme, which a store app handles. If no activity
                    // can resolve it, ActivityNotFoundException is thrown and the same listing is
                    // opened as an http page in whatever app handles web links.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException e) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }

                    // Both OK and No thanks store never_asked_for_review = false. The stored flag
                    // is therefore the same whichever button the user presses.
                    StoreUtil.savePair("never_asked_for_review", false, context);

                })
                .setNegativeButton(R.string.button_no_thanks, dialog -> StoreUtil.savePair("never_asked_for_review", false, context))

                .setIsModal(true).build();

    }

    /**
     * Unlike the builders, this shows the dialog itself on the activity's support fragment
     * manager, tagged "CustomDialogFragment". It does so only while avoidPhotoIDDisclaimerModal
     * reads false, with false as the default.
     */
    public static void buildPhotoIDDisclaimerDialog(FragmentActivity context) {
        if (!StoreUtil.getValue("avoidPhotoIDDisclaimerModal", false, context)) {
            CustomDialogFragment photoIdDisclaimerDialog = new CustomDialogFragment.Builder()
                    .alignTextToCenter()
                    .setTitle(R.string.photo_id_mode)
                    .setMessage(R.string.photo_id_disclamer)
                    .setNegativeButton(R.string.dont_show_again, dialog -> {
                        // Don't show again stores true, so every later call returns at the check
                        // above without building anything. OK stores nothing, so the disclaimer
                        // appears again on the next call.
                        StoreUtil.savePair("avoidPhotoIDDisclaimerModal", true, context);
                    })
                    .setPositiveButton(R.string.ok, null)
                    .build();

            photoIdDisclaimerDialog.show(context.getSupportFragmentManager(), "CustomDialogFragment");
        }
    }

    public static CustomDialogFragment buildDialogPrinterConnectionsFull(Context context, SprocketDevice device) {
        // The device's display name is substituted into the format string from
        // oobe_setup_error_full_description. The device must be non-null.
        String message = String.format(context.getString(R.string.oobe_setup_error_full_description), device.getDisplayName());
        return new CustomDialogFragment.Builder()
                .setTitle(R.string.oobe_setup_error_full_title)
                .setMessage(message)
                .setNeutralButton(R.string.dialog_dismiss, null)
                .build();
    }

    /**
     * builds a dialog informing the user there was an error printing
     */
    public static CustomDialogFragment buildDialogPrinterErrorNotBlocking(Activity activity,
                                                                          int printQueueSize,
                                                                          SprocketError error,
                                                                          DialogInterface.OnDismissListener dismissListener) {
        // Header and message both come from PrinterError for this SprocketError. The message then
        // gets a blank line and the print-queue sentence for printQueueSize, the same layout as
        // buildDialogPrinterNotConnectedError. This version is not modal, and its OK button runs
        // no code; the caller reacts through dismissListener.
        String title = PrinterError.getPrintErrorHeader(activity, error).toString();
        String message = PrinterError.getPrintErrorMessage(activity, error) + System.getProperty("line.separator") + System.getProperty("line.separator") + MessageUtils.getPrintsInQueueMessage(activity.getApplicationContext(), printQueueSize);
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, null)
                .setOnDismissListener(dismissListener)
                .build();
    }

    /**
     * builds a dialog informing the user there was an error printing
     */
    public static CustomDialogFragment buildDialogPrinterError(Activity activity, final Runnable positiveClickHandler, SprocketError error) {
        // Same PrinterError lookup but without the queue sentence. The dialog is modal, and OK
        // runs positiveClickHandler, which must be non-null.
        String title = PrinterError.getPrintErrorHeader(activity, error).toString();
        String message = PrinterError.getPrintErrorMessage(activity, error).toString();
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setIsModal(true)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, dialog -> positiveClickHandler.run())
                .build();
    }

    /**
     * builds a dialog get the user to restart the printer
     */
    public static CustomDialogFragment buildDialogResumeError(Activity activity,
                                                              final Runnable positiveClickHandler,
                                                              SprocketError error) {

        // Delegates to the four-argument overload with a null dismiss listener.
        return buildDialogResumeError(activity, positiveClickHandler, error, null);
    }

    /**
     * builds a dialog get the user to restart the printer
     */
    public static CustomDialogFragment buildDialogResumeError(Activity activity,
                                                              final Runnable positiveClickHandler,
                                                              SprocketError error, DialogInterface.OnDismissListener listener) {
        String title = PrinterError.getPrintErrorHeader(activity, error).toString();
        String message = PrinterError.getPrintErrorMessage(activity, error).toString();
        // A null positiveClickHandler turns the button label into OK and attaches no listener, so
        // the dialog is only a notice. For example, passing null gives an OK button that just
        // closes, while passing a handler gives a Resume button that runs it. The listener
        // argument may be null.
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveClickHandler != null ? R.string.dialog_resume : R.string.dialog_ok, positiveClickHandler != null ? dialog -> positiveClickHandler.run() : null)
                .setOnDismissListener(listener)
                .build();
    }

    /**
     * builds a dialog to ask the user if they are sure they want to dismiss the image
     */
    public static CustomDialogFragment buildDialogDismissImage(final Runnable positiveButtonPressed,
                                                               final Runnable negativeButtonPressed,
                                                               final Runnable closeButtonPressed) {
        // Modal, with close button, asking whether to save one edited image. Save and Don't save
        // run the first two runnables, and the cancel listener runs closeButtonPressed. All three
        // runnables are called without null checks.
        return new CustomDialogFragment.Builder()
                .setIsModal(true)
                .setCloseButton(true)
                .setTitle(R.string.title_exit_preview_edited_image)
                .setMessage(R.string.modal_exit_preview_edited_images)
                .setPositiveButton(R.string.modal_exit_preview_save, dialog -> positiveButtonPressed.run())
                .setNegativeButton(R.string.modal_exit_preview_dont_save, dialog -> negativeButtonPressed.run())
                .setOnCancelListener(dialogInterface -> closeButtonPressed.run())
                .build();
    }

    /**
     * builds a dialog to ask the user if they are sure they want to dismiss the images
     */
    public static CustomDialogFragment buildDialogDismissImages(final Runnable positiveButtonPressed,
                                                                final Runnable negativeButtonPressed,
                                                                final Runnable closeButtonPressed) {
        // Same wiring as buildDialogDismissImage; only the title resource differs (the plural
        // form), and the message resource is shared.
        return new CustomDialogFragment.Builder()
                .setIsModal(true)
                .setCloseButton(true)
                .setTitle(R.string.title_exit_preview_edited_images)
                .setMessage(R.string.modal_exit_preview_edited_images)
                .setPositiveButton(R.string.modal_exit_preview_save, dialog -> positiveButtonPressed.run())
                .setNegativeButton(R.string.modal_exit_preview_dont_save, dialog -> negativeButtonPressed.run())
                .setOnCancelListener(dialogInterface -> closeButtonPressed.run())
                .build();
    }

    public static CustomDialogFragment buildDialogNoPrinterAvailable(Activity activity, Runnable positiveButtonPressed) {
        // Both texts come from PrinterError for the fixed ErrorConnectionFailed error, whatever
        // the actual failure was.
        String title = PrinterError.getPrintErrorHeader(activity, SprocketError.ErrorConnectionFailed).toString();
        String message = PrinterError.getPrintErrorMessage(activity, SprocketError.ErrorConnectionFailed).toString();
        // The Settings button runs positiveButtonPressed; Dismiss has no listener.
        return new CustomDialogFragment.Builder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.action_settings, dialog -> positiveButtonPressed.run())
                .setNegativeButton(R.string.dialog_dismiss, null)
                .build();

    }

    /**
     * The destructive choice sits on the negative button: delete_all runs negativeButtonPressed.
     * The positive button is Cancel and has no listener.
     */
    public static CustomDialogFragment buildDialogDeleteStickerCategory(Runnable negativeButtonPressed) {
        return new CustomDialogFragment.Builder()
                .setTitle(R.string.sticker_category_delete_title)
                .setMessage(R.string.sticker_category_delete_body)
                .setPositiveButton(R.string.dialog_cancel, null)
                .setNegativeButton(R.string.delete_all, dialogInterface -> negativeButtonPressed.run())
                .build();
    }

    /**
     * Modal where the positive button is labelled Cancel and still runs positiveButtonPressed,
     * while the negative button labelled delete runs negativeButtonPressed. Both runnables must be
     * non-null.
     */
    public static CustomDialogFragment buildDialogDeleteSticker(Runnable positiveButtonPressed, Runnable negativeButtonPressed) {
        return new CustomDialogFragment.Builder()
                .setIsModal(true)
                .setTitle(R.string.sticker_delete_title)
                .setMessage(R.string.sticker_delete_body)
                .setPositiveButton(R.string.dialog_cancel, dialogInterface -> positiveButtonPressed.run())
                .setNegativeButton(R.string.delete, dialogInterface -> negativeButtonPressed.run())
                .build();
    }

    /**
     * Confirms resetting an image. OK runs positiveButtonPressed and Cancel runs
     * negativeButtonPressed.
     */
    public static CustomDialogFragment buildDialogResetImage(final Runnable positiveButtonPressed, final Runnable negativeButtonPressed) {
        return new CustomDialogFragment.Builder()
                .setTitle(R.string.dlg_reset_image_title)
                .setMessage(R.string.dlg_reset_image_message)
                .setPositiveButton(R.string.dialog_ok, dialog -> positiveButtonPressed.run())
                .setNegativeButton(R.string.dialog_cancel, dialogInterface -> negativeButtonPressed.run())
                .build();
    }

    /**
     * Title and message are resource ids from the caller. OK runs nothing, and only the negative
     * button runs negativeButtonPressed.
     */
    public static CustomDialogFragment buildDialogNoConnectionToSharedQueue(int title, int message, Runnable negativeButtonPressed) {
        return new CustomDialogFragment.Builder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, null)
                .setNegativeButton(R.string.no_shared_queue_dialog_negative, dialogInterface -> negativeButtonPressed.run())
                .build();
    }

    /**
     * Plain notice that the device is not supported, with an OK that runs no code.
     */
    public static CustomDialogFragment buildDialogMultipleAdvertisementNotSupported() {
        return new CustomDialogFragment.Builder()
                .setTitle(R.string.device_not_supported_title)
                .setMessage(R.string.device_not_supported_body)
                .setPositiveButton(R.string.dlg_ok, null)
                .build();
    }

    /**
     * Overload with a caller-chosen title and no message. The negative button is labelled dlg_ok
     * yet still runs negativeClickAction, so both runnables must be non-null.
     */
    public static CustomDialogFragment buildDialogTurnBluetoothOn(int title, final Runnable positiveClickAction, final Runnable negativeClickAction) {
        return new CustomDialogFragment.Builder()
                .setTitle(title)
                .setPositiveButton(R.string.turn_on, dialogInterface -> positiveClickAction.run())
                .setNegativeButton(R.string.dlg_ok, dialogInterface -> negativeClickAction.run())
                .build();
    }

    /**
     * Overload with a fixed title and message, where the negative button is labelled Dismiss. Both
     * actions are called without null checks.
     */
    public static CustomDialogFragment buildDialogTurnBluetoothOn(final Runnable positiveClickAction, final Runnable negativeClickAction) {
        return new CustomDialogFragment.Builder()
                .setTitle(R.string.enable_bluetooth_modal_title)
                .setMessage(R.string.enable_bluetooth_modal_message)
                .setPositiveButton(R.string.turn_on, dialogInterface -> positiveClickAction.run())
                .setNegativeButton(R.string.dialog_dismiss, dialogInterface -> negativeClickAction.run())
                .build();
    }

    /**
     * Modal notice with a neutral OK. It forwards onShow and onDismiss so the caller is told when
     * the dialog appears and when it closes, whichever way it closes.
     */
    public static CustomDialogFragment buildNeutralShowDismiss(int title, int message, DialogInterface.OnShowListener onShow, DialogInterface.OnDismissListener onDismiss) {
        return new CustomDialogFragment.Builder()
                .setIsModal(true)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(R.string.dlg_ok, null)
                .setOnShowListener(onShow)
                .setOnDismissListener(onDismiss)
                .build();
    }

    /** Asks whether to use the video frame on screen; yes and no run the given actions. */
    public static androidx.appcompat.app.AlertDialog createConfirmationDialog(FragmentActivity activity,
                                                                            final Runnable onYes, final Runnable onNo) {
        // Unlike the rest, this returns an androidx AlertDialog from create(), which is not yet
        // shown; the caller must call show(). Yes and No run onYes and onNo, and both must be
        // non-null.
        return new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setMessage(R.string.video_frame_confirm_message)
                .setPositiveButton(R.string.yes, (dialog, which) -> onYes.run())
                .setNegativeButton(R.string.no, (dialog, which) -> onNo.run())
                .create();
    }

    /**
     * The title is the literal "Diagnostics", not a string resource, so it is not localized. The
     * message is the caller's text as given.
     */
    public static CustomDialogFragment buildDialogDiagnostics(String diagnosticsText) {
        return new CustomDialogFragment.Builder()
                .setTitle("Diagnostics")
                .setMessage(diagnosticsText)
                .setPositiveButton(R.string.ok, null)
                .build();
    }

    /**
     * The positive button labelled button_show_once runs showHintAction. The negative button
     * labelled Cancel runs neverShowHintsAction, so pressing Cancel is treated as a choice rather
     * than a no-op.
     */
    public static CustomDialogFragment buildDialogAppHints(Runnable showHintAction, Runnable neverShowHintsAction) {
        return new CustomDialogFragment.Builder()
                .setTitle(R.string.display_app_hints)
                .setMessage(R.string.display_app_hints_message)
                .setPositiveButton(R.string.button_show_once, dialog -> showHintAction.run())
                .setNegativeButton(R.string.dialog_cancel, dialog -> neverShowHintsAction.run())
                .build();
    }

    public static CustomDialogFragment buildDialogDisableReliveMemories(Context context, Runnable yesButtonPressed) {
        // Two body resources are joined as "%s\n\n%s", giving two paragraphs separated by one
        // blank line.
        String dcsDialogMessage = String.format(
                "%s\n\n%s",
                context.getResources().getString(R.string.dcs_dialog_body_1),
                context.getResources().getString(R.string.dcs_dialog_body_2));
        // The close button is off, the dialog is modal and back press is not allowed. Yes runs
        // yesButtonPressed, while No calls onClose on the click listener's own argument instead of
        // a caller runnable.
        return new CustomDialogFragment.Builder()
                .setTitle(R.string.dcs_dialog_header)
                .alignTextToCenter()
                .setMessage(dcsDialogMessage)
                .setCloseButton(false)
                .setIsModal(true)
                .setIsNotAllowedBackPress(true)
                .setPositiveButton(R.string.yes_sure, dialog -> yesButtonPressed.run())
                .setNegativeButton(R.string.no_sure, dialog -> dialog.onClose())
                .build();
    }

    public static CustomDialogFragment buildDialogUpgrade(Context context, Runnable upgradeAction, Runnable dismissAction, SprocketDeviceType deviceType) {
        // The device-type label is worked out once here, and both button lambdas capture it for
        // the metrics events.
        String printerType = GoogleAnalyticsUtil.getDeviceTypeLabel(deviceType);
        Log.e("HPsprocket vikas", "CustomDialogFragment   452  " + printerType);

        // Modal offering a firmware upgrade. Unlike most builders, both actions may be null here
        // because each lambda checks before running them.
        return new CustomDialogFragment.Builder()
                .setIsModal(true)
                .setTitle(R.string.new_firmware_available)
                .setMessage(R.string.new_firmware_available_text)
                .setPositiveButton(R.string.upgrade_dialog, dialog -> {
                    // The upgrade metric is sent before upgradeAction runs, so it is recorded even
                    // if the action throws.
                    MetricsManager.getInstance(context).sendEventFirmwareUpgradeModalUpgrade(printerType);
                    if (upgradeAction != null) {
                        upgradeAction.run();
                    }
                })
                .setNeutralButton(R.string.dialog_dismiss, dialog -> {
                    // The dismiss metric is sent whatever dismissAction is, including null.
                    MetricsManager.getInstance(context).sendEventFirmwareUpgradeModalDismiss(printerType);
                    if (dismissAction != null) {
                        dismissAction.run();
                    }
                })
                .build();
    }

    public static CustomDialogFragment buildDialogUpgradeHP600(Context context, Runnable upgradeAction, Runnable dismissAction, SprocketDeviceType deviceType, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> updateTypeWebFirmwareInfoMap, Runnable onCancelCloseCallback) {
        // Modal with top and bottom buttons and the finish-installing text. It sends the same
        // upgrade and dismiss metrics as buildDialogUpgrade, and the runnables may be null.
        String printerType = GoogleAnalyticsUtil.getDeviceTypeLabel(deviceType);
        return new CustomDialogFragment.Builder()
                .setIsModal(true)
                .setTitle(R.string.finish_installing_firmware)
                .setMessage(R.string.weve_installed_the_last_firmware)
                .setTopButton(R.string.update_now, dialog -> {
                    MetricsManager.getInstance(context).sendEventFirmwareUpgradeModalUpgrade(printerType);
                    if (upgradeAction != null) {
                        upgradeAction.run();
                    }
                })
                .setBottomButton(R.string.not_right_now, dialog -> {
                    MetricsManager.getInstance(context).sendEventFirmwareUpgradeModalDismiss(printerType);
                    if (dismissAction != null) {
                        dismissAction.run();
                    }
                })
                .build();
    }

    public static void buildDialogHP600ForceFirmwareUpgradePopUp(Context context, Runnable upgradeAction, Runnable dismissAction, SprocketDeviceType deviceType, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> updateTypeWebFirmwareInfoMap) {
        try {
            // Dismisses the plain dialog currently showing before replacing it. A Dialog that
            // exists but is not showing is overwritten without a dismiss call.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(context);
            mDialog.setContentView(R.layout.dialog_firmware_force_upgrade_popup_layout);

            Button btnUpgradeNow = (Button) mDialog.findViewById(R.id.btn_upgrade_now);
            Button btnNotRightNow = (Button) mDialog.findViewById(R.id.btn_not_right_now);
            ImageView imgClose = mDialog.findViewById(R.id.img_close);


            // The Handler is bound to the main looper, so the delayed dismiss below runs on the UI
            // thread whatever thread the click came from.
            final Handler dismissHandler = new Handler(Looper.getMainLooper());
            // When the DEFAULT entry is flagged fwForceUpdate, Not right now and the close icon
            // are hidden, and touching outside or pressing back no longer cancels. Upgrade now is
            // then the only control left. A null map skips this, and the dialog keeps all its
            // buttons.
            if (updateTypeWebFirmwareInfoMap != null) {
                WebFirmwareInfo webFirmwareInfo = updateTypeWebFirmwareInfoMap.get(SprocketUpdateParameters.UpdateType.DEFAULT);
                // A map without a DEFAULT entry throws NullPointerException here. That happens
                // before show(), so the catch below swallows it and no dialog appears.
                Objects.requireNonNull(webFirmwareInfo);
                if (webFirmwareInfo.fwForceUpdate) {
                    btnNotRightNow.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setCancelable(false);
                }
            }

            // Runs upgradeAction first and dismisses 300 ms later. The delayed lambda reads
            // mDialog when it fires, not when the button is pressed.
            btnUpgradeNow.setOnClickListener(v -> {
                if (upgradeAction != null) {
                    upgradeAction.run();
                }
                // dismiss after 300ms
                dismissHandler.postDelayed(() -> mDialog.dismiss(), 300);
            });
            // Not right now runs dismissAction and then dismisses at once, without the delay
            // Upgrade now uses.
            btnNotRightNow.setOnClickListener(v -> {
                if (dismissAction != null) {
                    dismissAction.run();
                }
                mDialog.dismiss();
            });
            // The close icon clears BaseActivity.mFWUpdationIsDialogOpen and dismisses, but does
            // not run dismissAction. Not right now does the opposite: it runs dismissAction and
            // leaves the flag alone.
            imgClose.setOnClickListener(v -> {
                BaseActivity.mFWUpdationIsDialogOpen = false;
                mDialog.dismiss();
            });
            mDialog.show();
        } catch (Exception e) {
            // Any exception during setup is printed and swallowed, so the caller gets no signal
            // that the dialog was not shown. The same pattern appears in every plain-dialog method
            // below.
            e.printStackTrace();
        }

    }

    public static CustomDialogFragment buildDialogUpgradeBattery(Context context, int batteryLevel, SprocketDeviceType deviceType) {
        String printerType = GoogleAnalyticsUtil.getDeviceTypeLabel(deviceType);
        // batteryLevel is formatted into connect_to_source with the device's default locale. For
        // example, 25 is placed into the text where the resource's integer placeholder sits.
        String message = StringUtil.format(
                Locale.getDefault(),
                context.getResources().getString(R.string.connect_to_source),
                batteryLevel);
        Log.e("HPsprocket vikas", "CustomDialogFragment   452  " + message);
        // Tells the user to charge before upgrading. There is no upgrade button; OK only sends the
        // dismiss metric for this printer type.
        return new CustomDialogFragment.Builder()
                .setTitle(R.string.new_firmware_available)
                .setMessage(message)
                .setNeutralButton(R.string.dialog_ok, dialog -> {
                    MetricsManager.getInstance(context).sendEventFirmwareUpgradeModalDismiss(printerType);
                })
                .build();
    }

    public static CustomDialogFragment buildDialogSignOut(Context context, ImageSource imageSource, final Runnable signOutAction) {

        // The Google-specific text is chosen only when the source id equals 3, the source is a
        // GoogleImageSource, and it has a current active shared folder. The instanceof test comes
        // before the cast, so the cast cannot throw. Any other source gets the generic text with
        // its name filled in.
        if (imageSource.getId() == 3 && imageSource instanceof GoogleImageSource && ((GoogleImageSource) imageSource).getCurrentActiveSharedFolder() != null) {

            // Both branches use sign_out_title for the positive button and run signOutAction. Only
            // the title and message differ.
            return new CustomDialogFragment.Builder()
                    .alignTextToCenter()
                    .setTitle(R.string.sign_out_header)
                    .setMessage(R.string.sign_out_google_body)
                    .setPositiveButton(R.string.sign_out_title, dialog -> signOutAction.run())
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .build();

        } else {
            return new CustomDialogFragment.Builder()
                    .alignTextToCenter()
                    .setTitle(R.string.sign_out_title)
                    .setMessage(context.getString(R.string.sign_out_modal_body, imageSource.getName()))
                    .setPositiveButton(R.string.sign_out_title, dialog -> signOutAction.run())
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .build();
        }
    }

    public static CustomDialogFragment buildDialogJoinNow(Context context, final Runnable joinNowAction) {
        // The positive button reuses join_now_header as its label and runs joinNowAction; Cancel
        // has no listener.
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(R.string.join_now_header)
                .setMessage(R.string.join_now_modal_body)
                .setPositiveButton(R.string.join_now_header, dialog -> joinNowAction.run())
                .setNegativeButton(R.string.dialog_cancel, null)
                .build();

    }

    public static CustomDialogFragment buildDialogLogoutSprocket(Context context, final Runnable logoutAction) {

        // Logout confirmation. The positive label is sign_out_title, and it runs logoutAction.
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(R.string.log_out_header)
                .setMessage(R.string.log_out_modal_body)
                .setPositiveButton(R.string.sign_out_title, dialog -> logoutAction.run())
                .setNegativeButton(R.string.dialog_cancel, null)
                .build();
    }


    public static CustomDialogFragment buildDialogEventOption(Context context, InternalEvent event, final Runnable createEventAction, final Runnable rejoinEventAction) {

        // The event's folder name is substituted into rejoin_body. Rejoin runs rejoinEventAction,
        // Create new runs createEventAction, and the close button carries no caller action.
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(R.string.rejoin_header)
                .setMessage(String.format(context.getString(R.string.rejoin_modal_body), event.getFolderName()))
                .setPositiveButton(R.string.rejoin_button, dialog -> rejoinEventAction.run())
                .setNegativeButton(R.string.create_new_button, dialog -> createEventAction.run())
                .setCloseButton(true)
                .build();

    }

    public static CustomDialogFragment buildDialogCreateSharedEventOption(final Runnable activityCancelAction) {

        // Single OK that runs activityCancelAction, so the caller can leave its screen after the
        // failure. The runnable must be non-null.
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(R.string.error_create_event)
                .setMessage(R.string.error_create_event_body)
                .setPositiveButton(R.string.dialog_ok, dialog -> activityCancelAction.run())
                .build();

    }

    public static CustomDialogFragment buildDialogFirmwareUpdateRestartNow(Runnable actionFirmwareUpdateButton, Runnable actionDismissmwareUpdateButton) {

        // Vertical layout with top and bottom buttons. Cancelling the dialog runs the same
        // runnable as Not right now, so those two paths reach one action.
        return new CustomDialogFragment.Builder()
                .setIsVertical(true)
                .alignTextToCenter()
                .setTitle(R.string.finish_installing_firmware)
                .setMessage(R.string.weve_installed_the_last_firmware)
                .setTopButton(R.string.update_now, dialog -> actionFirmwareUpdateButton.run())
                .setBottomButton(R.string.not_right_now, dialog -> actionDismissmwareUpdateButton.run())
                .setCloseButton(true)
                .setOnCancelListener(dialogInterface -> actionDismissmwareUpdateButton.run())
                .build();
    }

    public static CustomDialogFragment buildDialogFirmwareUpdateRestartNowError(Runnable actionFirmwareUpdateButton, Runnable actionFirmwareCancelButton) {

        // Only a Try again button is present. Cancelling the dialog runs
        // actionFirmwareCancelButton, and both runnables are called without null checks.
        return new CustomDialogFragment.Builder()
                .setIsVertical(true)
                .alignTextToCenter()
                .setTitle(R.string.couldnt_finish_firmware)
                .setMessage(R.string.we_couldnt_complete_intallation)
                .setTopButton(R.string.try_again, dialog -> actionFirmwareUpdateButton.run())
                .setCloseButton(true)
                .setOnCancelListener(dialogInterface -> actionFirmwareCancelButton.run())
                .build();
    }


    public static void buildDialogFirmwareUpdateRestartNowOk() {
        new CustomDialogFragment.Builder()
                .setIsVertical(true)
                .alignTextToCenter()
                .setTitle(R.string.firmware_finished_popup_title_content)
                .setMessage(R.string.firmware_finished_popup_content)
                .setTopButton(R.string.dialog_ok, null)
                .setCloseButton(true)
                .build();
    }

    public static CustomDialogFragment buildDialogFirmwareUpdateWaitPrinterOk() {
        // Vertical warning that the firmware was updated, with an OK that runs no code.
        return new CustomDialogFragment.Builder()
                .setIsVertical(true)
                .alignTextToCenter()
                .setTitle(R.string.warning)
                .setMessage(R.string.firmware_updated_body)
                .setTopButton(R.string.dialog_ok, null)
                .build();
    }

    public static CustomDialogFragment buildDialogFirmwareUpdateWaitPrinterOkClickable(Runnable firmwareUpdatePrinterWaitAction) {
        // Same texts as buildDialogFirmwareUpdateWaitPrinterOk, but OK runs
        // firmwareUpdatePrinterWaitAction, which must be non-null.
        return new CustomDialogFragment.Builder()
                .setIsVertical(true)
                .alignTextToCenter()
                .setTitle(R.string.warning)
                .setMessage(R.string.firmware_updated_body)
                .setTopButton(R.string.dialog_ok, dialog -> firmwareUpdatePrinterWaitAction.run())
                .build();
    }

    public static CustomDialogFragment buildDialogJoinSharedEventOption(final Runnable activityCancelAction) {

        // Join-event error whose OK runs activityCancelAction.
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(R.string.error_join_event)
                .setMessage(R.string.error_join_event_body)
                .setPositiveButton(R.string.dialog_ok, dialog -> activityCancelAction.run())
                .build();

    }

    public static CustomDialogFragment buildDialogRejoinSharedEventOption() {

        // Same texts as buildDialogJoinSharedEventOption, but OK has no action.
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(R.string.error_join_event)
                .setMessage(R.string.error_join_event_body)
                .setPositiveButton(R.string.dialog_ok, null)
                .build();

    }

    public static CustomDialogFragment buildDialogTurnLocationServiceOn(String title, CustomDialogFragment.CustomDialogClickListener listener) {
        // The title is a plain string rather than a resource id. The listener is passed straight
        // through to OK and may be whatever the caller supplies, including null.
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setCloseButton(true)
                .setTitle(title)
                .setMessage(R.string.dialog_location_service_required_message)
                .setPositiveButton(R.string.dialog_ok, listener)
                .build();
    }

    public static CustomDialogFragment buildDialogLocationServiceNeeded(CustomDialogFragment.CustomDialogClickListener notNowListener, CustomDialogFragment.CustomDialogClickListener allowClickListener) {
        // Note the parameter order: the first listener goes to the negative No thanks and the
        // second to the positive Allow.
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setCloseButton(true)
                .setTitle(R.string.oobe_location_service_learn_more_title)
                .setMessage(R.string.oobe_location_service_learn_more)
                .setPositiveButton(R.string.button_allow, allowClickListener)
                .setNegativeButton(R.string.button_no_thanks, notNowListener)
                .build();
    }

    public static CustomDialogFragment buildDialogSwitchPrinters(CustomDialogFragment.CustomDialogClickListener goBack, CustomDialogFragment.CustomDialogClickListener switchPrinters) {
        // Positive dont_switch gets goBack and negative switch_printers gets switchPrinters. The
        // content is identical to buildDialogSwitchPrintersGB.
        return new CustomDialogFragment.Builder()
                .setIsModal(true)
                .alignTextToCenter()
                .setTitle(R.string.switch_printer_header)
                .setMessage(R.string.switch_printer_to_smaller)
                .setPositiveButton(R.string.dont_switch, goBack)
                .setNegativeButton(R.string.switch_printers, switchPrinters)
                .setCloseButton(true)
                .build();
    }

    public static CustomDialogFragment buildAddSupplyBundleDetails(
            Context context,
            Integer itemCount,
            String messageHtml,
            final Runnable addAddressAction,
            Runnable dismissAction
    ) {
        // messageHtml is passed as the message unchanged. Each button runs its runnable first and
        // then sends a metric with itemCount. Back press is disallowed and the dialog is modal, so
        // the two buttons are the exits; both runnables must be non-null.
        return new CustomDialogFragment.Builder()
                .alignTextToStart()
                .setTitle(R.string.need_shipping_details_title)
                .setMessage(messageHtml)
                .setPositiveButton(R.string.add_address, dialog -> {
                    addAddressAction.run();
                    MetricsManager.getInstance(context).sendEventAddShippingAddressBundle(itemCount);
                })
                .setNegativeButton(R.string.ignore, dialog -> {
                    dismissAction.run();
                    MetricsManager.getInstance(context).sendEventIgnoreEnrollAlertBundle(itemCount);
                })
                .setIsNotAllowedBackPress(true)
                .setIsModal(true)
                .build();
    }

    public static CustomDialogFragment buildSupplyBundleEnds(
            Context context,
            Runnable dimissAction,
            CustomDialogFragment.CustomDialogMessage messageNotification
    ) {
        // The message is a prepared CustomDialogMessage object rather than a string or resource.
        // OK runs dimissAction, and back press is disallowed.
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(R.string.supply_bundle_thanks_title)
                .setMessage(messageNotification)
                .setPositiveButton(R.string.ok, dialog -> dimissAction.run())
                .setIsNotAllowedBackPress(true)
                .setIsModal(true)
                .build();
    }

    public static CustomDialogFragment buildDialogSwitchPrintersGB(CustomDialogFragment.CustomDialogClickListener noSwitchListener, CustomDialogFragment.CustomDialogClickListener switchListener) {

        // Same content as buildDialogSwitchPrinters: noSwitchListener goes to the positive button,
        // switchListener to the negative.
        return new CustomDialogFragment.Builder()
                .setIsModal(true)
                .alignTextToCenter()
                .setTitle(R.string.switch_printer_header)
                .setMessage(R.string.switch_printer_to_smaller)
                .setPositiveButton(R.string.dont_switch, noSwitchListener)
                .setNegativeButton(R.string.switch_printers, switchListener)
                .setCloseButton(true)
                .build();
    }

    public static CustomDialogFragment buildDialogCollageConstraints() {
        // Notice for a collage constraint, with an OK that runs no code.
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(R.string.collage_constraint_title)
                .setMessage(R.string.collage_constraint_error)
                .setPositiveButton(R.string.ok, null)
                .build();
    }

    public static CustomDialogFragment buildDialogLeaveCollage(Runnable actionSave, Runnable actionDont, Runnable actionCancel) {
        // Three stacked buttons: Save all, Don't save, Cancel. Each runs its own runnable, so all
        // three must be non-null.
        return new CustomDialogFragment.Builder()
                .setIsVertical(true)
                .alignTextToCenter()
                .setTitle(R.string.collage_leaving_title)
                .setMessage(R.string.collage_leaving_msg)
                .setTopButton(R.string.modal_exit_preview_save_all, dialog -> actionSave.run())
                .setMiddleButton(R.string.modal_exit_preview_dont_save, dialog -> actionDont.run())
                .setBottomButton(R.string.dialog_cancel, dialog -> actionCancel.run())
                .setCloseButton(true)
                .build();
    }

    public static CustomDialogFragment buildDialogLeavePrecut(Runnable actionSave, Runnable actionDont, Runnable actionCancel) {
        // Same three-button wiring as buildDialogLeaveCollage; only the message resource differs.
        return new CustomDialogFragment.Builder()
                .setIsVertical(true)
                .alignTextToCenter()
                .setTitle(R.string.collage_leaving_title)
                .setMessage(R.string.precut_leaving_msg)
                .setTopButton(R.string.modal_exit_preview_save_all, dialog -> actionSave.run())
                .setMiddleButton(R.string.modal_exit_preview_dont_save, dialog -> actionDont.run())
                .setBottomButton(R.string.dialog_cancel, dialog -> actionCancel.run())
                .setCloseButton(true)
                .build();
    }



    /** A dialog's title as a view, for AlertDialog.Builder.setCustomTitle. */
    public static View buildDialogTitle(Context context, int titleId) {
        // Returns a bare TextView for AlertDialog.Builder.setCustomTitle. It is not attached to
        // any dialog here.
        TextView title = new TextView(context);
        title.setText(titleId);
        // 20 sp, so the size follows the user's font-scale setting.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // 24 dp converted to pixels and truncated by the cast. For example, density 2.0 gives 48
        // px and density 2.625 gives 63 px (63.0).
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        // Zero bottom padding, so the content below starts right under the text.
        title.setPadding(padding, padding, padding, 0);
        return title;
    }

    public static CustomDialogFragment buildAutoSaveDialog(final Runnable positiveButtonPressed, final Runnable negativeButtonPressed) {
        // Modal yes/no asking about auto-saving photos. Yes runs positiveButtonPressed and No
        // thanks runs negativeButtonPressed, and both must be non-null.
        return new CustomDialogFragment.Builder()
                .setIsModal(true)
                .setCloseButton(true)
                .setCancelIsNegative(true)
                .setTitle(R.string.auto_save_setting_title)
                .setMessage(R.string.auto_save_photo_message)
                .setPositiveButton(R.string.yes, dialog -> positiveButtonPressed.run())
                .setNegativeButton(R.string.button_no_thanks, dialog -> negativeButtonPressed.run())
                .build();
    }




    /**
     * Builds a modal with a password field. A valid password opens EasterEggActivity, whether it
     * is confirmed by the OK button or by the keyboard's Done action.
     */
    public static CustomDialogFragment buildAdminMenuPasswordPrompt(Activity activity) {
        final EditText txt = new EditText(activity);
        txt.setMaxLines(1);
        txt.setSingleLine(true);
        txt.setBackgroundResource( R.drawable.form_field_background);
        txt.setTextColor( activity.getResources().getColor( R.color.dark_grey));
        txt.setHintTextColor( activity.getResources().getColor( R.color.dark_grey_alpha));
        // The password variation makes the field mask what is typed.
        txt.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The float setTextSize overload uses sp, so this is 12 sp.
        txt.setTextSize( 12);

        // 20 raw pixels are added to the existing left and right padding, with no density scaling,
        // so the visible inset varies between screens.
        final int paddingPx = 20;
        txt.setPadding(txt.getPaddingLeft() + paddingPx, txt.getPaddingTop(), txt.getPaddingRight() + paddingPx, txt.getPaddingBottom());

        // Requests a Done action key on the soft keyboard, which the editor listener below
        // handles.
        txt.setImeOptions( EditorInfo.IME_ACTION_DONE);


        final Runnable okAction = new Runnable() {
            @Override
            public void run() {
                // Reads the text when OK or Done fires, not when the dialog is built.
                String password = txt.getText().toString();
                // An invalid password does nothing: no message, and the dialog is not reopened.
                if ( FeaturesController.get().isValidPassword( password)) {
                    activity.startActivity( EasterEggActivity.startWithPassword( activity, password) );
                }
            }
        };

        // The dialog is built before the editor listener is attached because that listener needs
        // this reference to dismiss the dialog.
        final CustomDialogFragment dialog = new CustomDialogFragment.Builder()
                .setIsModal(true)
                .setTitle(R.string.easter_egg_dialog_title)
                .setMessage(R.string.easter_egg_dialog_message)
                .setCustomContent( txt)
                .setPositiveButton(R.string.dlg_ok, dialog2 -> okAction.run())
                .setNegativeButton(R.string.dialog_cancel, null )
                .build();

        txt.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key goes around the fragment's buttons, so it runs okAction and
                // dismisses the dialog here itself. Returning true consumes the event.
                if ( actionId == EditorInfo.IME_ACTION_DONE) {
                    okAction.run();
                    dialog.dismiss();
                    return true;
                }
                // Any other editor action returns false, leaving default handling in place.
                return false;
            }
        });

        return dialog;
    }


    /**
     * Modal with only a message and one button, with no title. A null action attaches a null
     * listener rather than an empty lambda.
     */
    public static CustomDialogFragment buildPositiveModal( int messageId, int positiveId, Runnable action) {
        return new CustomDialogFragment.Builder()
                .setIsModal(true)
                .setMessage(messageId)
                .setPositiveButton( positiveId, action == null ? null : dialog -> action.run() )
                .build();
    }


    /**
     * Like buildPositiveModal but with a title and not modal.
     */
    public static CustomDialogFragment buildPositive( int titleId, int messageId, int positiveId, Runnable action) {
        return new CustomDialogFragment.Builder()
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton( positiveId, action == null ? null : dialog -> action.run() )
                .build();
    }

    public static CustomDialogFragment buildPositiveCancel( int titleId, int messageId, int pickerId, Runnable pickerAction, Runnable cancelListener ) {
        // The positive button runs pickerAction and cancelling runs cancelListener. Either
        // runnable may be null, in which case no listener is attached for it.
        return new CustomDialogFragment.Builder()
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(pickerId, pickerAction == null ? null : dialog -> pickerAction.run())
                .setCloseButton(true)
                .setOnCancelListener(cancelListener == null ? null : dialogInterface -> cancelListener.run())
                .build();
    }

    public static CustomDialogFragment buildPositiveNegative( int titleId, int messageId, int positiveId, Runnable positiveAction, int negativeId, Runnable negativeAction) {
        // Centred two-button dialog. Each action may be null and is then left without a listener.
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton( positiveId, positiveAction == null ? null : dialog -> positiveAction.run() )
                .setNegativeButton( negativeId, negativeAction == null ? null : dialog -> negativeAction.run() )
                .build();
    }


    public static CustomDialogFragment buildPositiveNegativeForPermission( int titleId, int messageId, int positiveId, Runnable positiveAction, int negativeId, Runnable negativeAction) {
        // The dismiss listener clears PermissionUtil.bSettingsModalIsBeingShown on every
        // dismissal, whichever button or cancel path closed the dialog.
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setTitle(titleId)
                .setMessage(messageId)
                .setOnDismissListener(dialog -> PermissionUtil.bSettingsModalIsBeingShown = false)
                .setPositiveButton( positiveId, positiveAction == null ? null : dialog -> positiveAction.run() )
                .setNegativeButton( negativeId, negativeAction == null ? null : dialog -> negativeAction.run() )
                .build();
    }

    public static CustomDialogFragment buildNeutral( int titleId, int messageId, int neutralId, final Runnable neutralAction) {
        // One neutral button that runs neutralAction when it is non-null.
        return new CustomDialogFragment.Builder()
                .setTitle(titleId)
                .setMessage(messageId)
                .setNeutralButton( neutralId, neutralAction == null ? null : dialog -> neutralAction.run() )
                .build();
    }

    public static CustomDialogFragment buildDialogCheckInternet() {
        // Asks the user to connect to the internet. OK and the close button run no caller code.
        return new CustomDialogFragment.Builder()
                .alignTextToCenter()
                .setCloseButton(true)
                .setTitle(R.string.no_internet_connection)
                .setMessage(R.string.please_connect_to_internet)
                .setPositiveButton(R.string.dialog_ok, null )
                .build();
    }

    public static void buildDialogPreCutOrderNow(Activity mActivity) {

        try {
            // Shown only while precut_printer_popup_show is true, which is the default. Don't show
            // again is the only place that sets it to false.
            boolean is_show_precut_modal = StoreUtil.getValue("precut_printer_popup_show", true, mActivity);

            if (is_show_precut_modal) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                mDialog = new Dialog(mActivity);
                mDialog.setContentView(R.layout.dialog_alert_precut_printer);

                final ImageView offerImageView = mDialog.findViewById(R.id.offer_overlay_button);

                final ImageView closeImageView = mDialog.findViewById(R.id.close_button);

                Button btnOk = (Button) mDialog.findViewById(R.id.bt_got_it);

                HPTextView msgTxtView = mDialog.findViewById(R.id.dialog_message);

                HPTextView dontTxtView = mDialog.findViewById(R.id.dont_show_again);

                // Got it and the close icon both just dismiss, leaving the preference untouched,
                // so the popup comes back on the next call.
                btnOk.setOnClickListener(v -> {
                    mDialog.dismiss();
                });

                closeImageView.setOnClickListener(v -> {
                    mDialog.dismiss();
                });

                // Dismisses, then opens the URL held in precut_printer_alert_url with ACTION_VIEW.
                // This listener runs later, outside the surrounding try, so an exception from
                // startActivity is not caught by it.
                offerImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mActivity.getString(R.string.precut_printer_alert_url)));
                        mActivity.startActivity(i);
                    }
                });

                // Dismisses and stores false, so the check at the top skips every later call.
                dontTxtView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        StoreUtil.savePair("precut_printer_popup_show", false, mActivity);
                    }
                });


                // The span's onClick is empty, so tapping the linked text runs no code in this
                // class.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    }
                };

                FontTextUtil.setHtml(mActivity, msgTxtView, R.string.alert_precut_printer_msg, clickableSpan);


                // The dialog must be showing before its window attributes are changed below, which
                // is why show() comes first here.
                mDialog.show();

                // full-screen window with a transparent background
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // copyFrom keeps the window's current attributes, and only width and height are
                // then overridden.
                lp.copyFrom(mDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                // Calling show() on a dialog that is already showing does not add a second window;
                // it only makes the existing one visible again.
                mDialog.show();
                mDialog.getWindow().setAttributes(lp);
                // With a transparent window background, only the layout's own drawn content is
                // visible over the full-screen window.
                mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Simple alert whose detail text is the given message. Fonts for the text, button and heading
     * are set through FontTextUtil, and OK only dismisses.
     */
    public static void buildDialogAlertPreCut(Activity mActivity, String message) {

        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(mActivity);
            mDialog.setContentView(R.layout.dialog_alert);

            TextView tv_alert = (TextView) mDialog.findViewById(R.id.tv_alert);
            TextView tv_detail = (TextView) mDialog.findViewById(R.id.tv_detail);
            Button btnOk = (Button) mDialog.findViewById(R.id.bt_ok);

            tv_detail.setText(message);

            FontTextUtil.setFont(tv_detail, FontTextUtil.FontType.HPSimplified_Lt, mActivity);
            FontTextUtil.setFont(btnOk, FontTextUtil.FontType.HPSimplified_Rg, mActivity);
            FontTextUtil.setFont(tv_alert, FontTextUtil.FontType.Lucida_Grande, mActivity);

            btnOk.setOnClickListener(v -> {
                mDialog.dismiss();
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Fixed-text dialog for a deleted printer; OK and the close icon both only dismiss.
     */
    public static void buildDialogHP600PrinterDeleted(Activity mActivity) {

        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(mActivity);
            mDialog.setContentView(R.layout.dialog_warning_printer_deleted_hp600);


            Button btnOk = (Button) mDialog.findViewById(R.id.bt_ok);
            ImageView img_close = (ImageView) mDialog.findViewById(R.id.ic_close);

            btnOk.setOnClickListener(v -> {
                mDialog.dismiss();
            });
            img_close.setOnClickListener(v -> {
                mDialog.dismiss();
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the supplied text in the dialog_printing_is_in_progress layout. OK and the close icon
     * both dismiss, and nothing else runs.
     */
    public static void buildDialogHP600PrintingIsInProgress(Activity mActivity, String text) {

        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(mActivity);
            mDialog.setContentView(R.layout.dialog_printing_is_in_progress);

            Button btnOk = (Button) mDialog.findViewById(R.id.bt_ok);
            TextView tv_text_dialog = (TextView) mDialog.findViewById(R.id.text_dialog);

            tv_text_dialog.setText(text);

            ImageView img_close = (ImageView) mDialog.findViewById(R.id.ic_close);

            btnOk.setOnClickListener(v -> {
                mDialog.dismiss();
            });
            img_close.setOnClickListener(v -> {
                mDialog.dismiss();
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout and behaviour as buildDialogHP600PrintingIsInProgress, but it takes a Context
     * rather than an Activity.
     */
    public static void buildDialogPrinterSwitchingWhileFirmwareUpgrading(Context mActivity, String text) {

        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(mActivity);
            mDialog.setContentView(R.layout.dialog_printing_is_in_progress);


            Button btnOk = (Button) mDialog.findViewById(R.id.bt_ok);
            TextView tv_text_dialog = (TextView) mDialog.findViewById(R.id.text_dialog);

            tv_text_dialog.setText(text);

            ImageView img_close = (ImageView) mDialog.findViewById(R.id.ic_close);

            btnOk.setOnClickListener(v -> {
                mDialog.dismiss();
            });
            img_close.setOnClickListener(v -> {
                mDialog.dismiss();
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Firmware error popup with a caller-supplied title and message and an optional action on the
     * main button.
     */
    public static void buildDialogHP600FirmwareUpgradeErrorPopUp(Context context, String errorTitle, String errorMessage,boolean errorType,Runnable startInstallationAction) {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(context);
            mDialog.setContentView(R.layout.dialog_firmware_error_popup_layout);

            Button btnYes = (Button) mDialog.findViewById(R.id.btn_yes);

            ImageView imgClose = (ImageView) mDialog.findViewById(R.id.img_close);
            ImageView lblTitleIcon = (ImageView) mDialog.findViewById(R.id.img_title_icon);

            TextView lblTitle = (TextView) mDialog.findViewById(R.id.txt_title);
            TextView lblErrorDetails = (TextView) mDialog.findViewById(R.id.txt_error_details);

            if(errorType) {
                lblTitle.setText("");
            }

            // With no action, the button reads OK; otherwise it keeps the label from the layout.
            if(startInstallationAction == null) {
                btnYes.setText(context.getString(R.string.ok));
            }

            // If either text equals the printer-disconnected title or message resource, the title
            // icon becomes the warning icon. errorTitle is dereferenced first, so a null title
            // throws and no dialog is shown. errorMessage is only compared when the title did not
            // match.
            if (errorTitle.equals(context.getString(R.string.sprocket_title_printer_disconnected)) || errorMessage.equals(context.getString(R.string.sprocket_error_printer_disconnected))) {
                lblTitleIcon.setImageResource(R.drawable.warning_icon);
            }

            lblTitle.setText(errorTitle);
            lblErrorDetails.setText(errorMessage);

            // The action runs before dismissal, so it sees this dialog still open.
            btnYes.setOnClickListener(v -> {
                if(startInstallationAction != null) {
                    startInstallationAction.run();
                }
                mDialog.dismiss();
            });
            imgClose.setOnClickListener(v -> {
                mDialog.dismiss();
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout, but the main button hands the original file and update map back through the
     * listener's try-again callback so the caller can restart the install. The listener must be
     * non-null when the button is clicked.
     */
    public static void buildDialogHP600FirmwareUpgradeErrorPopUp(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> updateInfo, HPSprocketFirmwareErrorPopUpListener hpSprocketFirmwareErrorPopUpListener, File file, Context context, String errorTitle, String errorMessage, boolean errorType) {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(context);
            mDialog.setContentView(R.layout.dialog_firmware_error_popup_layout);

            Button btnYes = (Button) mDialog.findViewById(R.id.btn_yes);

            ImageView imgClose = (ImageView) mDialog.findViewById(R.id.img_close);

            TextView lblTitle = (TextView) mDialog.findViewById(R.id.txt_title);
            TextView lblErrorDetails = (TextView) mDialog.findViewById(R.id.txt_error_details);

            // Same title and message handling as the other overload. This one changes no title
            // icon and does not relabel the button.
            if(errorType) {
                lblTitle.setText("");
            }
            lblTitle.setText(errorTitle);
            lblErrorDetails.setText(errorMessage);

            btnYes.setOnClickListener(v -> {
                hpSprocketFirmwareErrorPopUpListener.onFirmwarePrinterErrorTryAgain(file,updateInfo);
                mDialog.dismiss();
            });
            imgClose.setOnClickListener(v -> {
                mDialog.dismiss();
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void buildDialogHP600FirmwareUpgradePrinterErrorPopUp(Context context, Runnable upgradeAction, Runnable dismissAction, SprocketDeviceType deviceType, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> updateTypeWebFirmwareInfoMap) {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(context);
            mDialog.setContentView(R.layout.dialog_firmware_printer_error_popup_layout);

            Button btnUpgradeNow = (Button) mDialog.findViewById(R.id.btn_try_again);
            Button btnNotRightNow = (Button) mDialog.findViewById(R.id.btn_cancel);
            ImageView imgClose = mDialog.findViewById(R.id.img_close);

            // Same force-update rule as buildDialogHP600ForceFirmwareUpgradePopUp: with
            // fwForceUpdate, Cancel and close are hidden and outside touch and back are disabled.
            // A missing DEFAULT entry throws before show() and is swallowed by the catch.
            if (updateTypeWebFirmwareInfoMap != null) {
                WebFirmwareInfo webFirmwareInfo = updateTypeWebFirmwareInfoMap.get(SprocketUpdateParameters.UpdateType.DEFAULT);
                Objects.requireNonNull(webFirmwareInfo);
                if (webFirmwareInfo.fwForceUpdate) {
                    btnNotRightNow.setVisibility(View.GONE);
                    imgClose.setVisibility(View.GONE);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setCancelable(false);
                }
            }
            // Try again runs upgradeAction and dismisses at once, without a delay. The close icon
            // only dismisses and leaves BaseActivity's flag alone.
            btnUpgradeNow.setOnClickListener(v -> {
                if (upgradeAction != null) {
                    upgradeAction.run();
                }
                mDialog.dismiss();
            });
            btnNotRightNow.setOnClickListener(v -> {
                if (dismissAction != null) {
                    dismissAction.run();
                }
                mDialog.dismiss();
            });
            imgClose.setOnClickListener(v -> {
                mDialog.dismiss();
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks whether to cancel the remaining prints. No and close only dismiss.
     */
    public static void buildDialogHP600PrinterCancelPopUp(Activity mActivity, Runnable runnable) {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(mActivity);
            mDialog.setContentView(R.layout.dialog_cancel_remaining_printer);

            Button btnNo = (Button) mDialog.findViewById(R.id.btn_no);
            Button btnYes = (Button) mDialog.findViewById(R.id.btn_yes);
            ImageView imgClose = (ImageView) mDialog.findViewById(R.id.img_close);

            btnNo.setOnClickListener(v -> {
                mDialog.dismiss();
            });
            imgClose.setOnClickListener(v -> {
                mDialog.dismiss();
            });
            // Yes dismisses first and then runs the runnable when it is non-null.
            btnYes.setOnClickListener(v -> {
                mDialog.dismiss();
                if (runnable != null) {
                    runnable.run();
                }
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the error popup layout as a success notice: the title icon and close icon are hidden,
     * and the texts and the OK label are set from resources.
     */
    public static void buildDialogHP600PrinterFirmwareUpgradePopUp(Context context) {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(context);
            mDialog.setContentView(R.layout.dialog_firmware_error_popup_layout);

            Button btnYes = (Button) mDialog.findViewById(R.id.btn_yes);

            ImageView imgClose = (ImageView) mDialog.findViewById(R.id.img_close);
            ImageView lblTitleIcon = (ImageView) mDialog.findViewById(R.id.img_title_icon);

            TextView lblTitle = (TextView) mDialog.findViewById(R.id.txt_title);
            TextView lblErrorDetails = (TextView) mDialog.findViewById(R.id.txt_error_details);
            lblTitleIcon.setVisibility(View.GONE);
            imgClose.setVisibility(View.GONE);

            lblTitle.setText(context.getString(R.string.firmware_finished_popup_title_content));
            lblErrorDetails.setText(context.getString(R.string.firmware_finished_popup_content));
            btnYes.setText(context.getString(R.string.ok));
            // OK is the only control wired here. The Dialog keeps its default cancelable setting,
            // so back can still close it.
            btnYes.setOnClickListener(v -> {
                mDialog.dismiss();
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Notice that there is no internet in AP mode. It only sets fonts, and its single OK
     * dismisses.
     */
    public static void buildDialogAlertNoInternetInAPMode(Activity mActivity) {

        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(mActivity);
            mDialog.setContentView(R.layout.dailog_no_internet_in_social_login);

            TextView tv_alert = (TextView) mDialog.findViewById(R.id.tv_alert);
            TextView tv_detail = (TextView) mDialog.findViewById(R.id.tv_detail);
            TextView tv_title_two = (TextView) mDialog.findViewById(R.id.tv_title_two);
            Button btnOk = (Button) mDialog.findViewById(R.id.bt_ok);

            FontTextUtil.setFont(tv_detail, FontTextUtil.FontType.HPSimplified_Lt, mActivity);
            FontTextUtil.setFont(btnOk, FontTextUtil.FontType.HPSimplified_Rg, mActivity);
            FontTextUtil.setFont(tv_alert, FontTextUtil.FontType.Lucida_Grande, mActivity);
            FontTextUtil.setFont(tv_title_two, FontTextUtil.FontType.HPSimplified_Lt, mActivity);

            btnOk.setOnClickListener(v -> {
                mDialog.dismiss();
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Incompatible-printer alert. The heading is set from a resource, and the detail text goes
     * through FontTextUtil.setHtml with a span whose onClick does nothing.
     */
    public static void buildDialogIncompatiblePrinter(Activity mActivity) {

        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(mActivity);
            mDialog.setContentView(R.layout.dialog_alert_incompatible_printer);

            HPTextView tv_alert = (HPTextView) mDialog.findViewById(R.id.tv_alert);
            HPTextView tv_detail = (HPTextView) mDialog.findViewById(R.id.tv_detail);
            Button btnOk = (Button) mDialog.findViewById(R.id.bt_ok);

            FontTextUtil.setFont(tv_detail, FontTextUtil.FontType.HPSimplified_Lt, mActivity);
            FontTextUtil.setFont(btnOk, FontTextUtil.FontType.HPSimplified_Rg, mActivity);
            FontTextUtil.setFont(tv_alert, FontTextUtil.FontType.HPSimplified_Bd, mActivity);

            btnOk.setOnClickListener(v -> {
                mDialog.dismiss();
            });

            tv_alert.setText(mActivity.getString(R.string.incompatible_printer));

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }
            };

            FontTextUtil.setHtml(mActivity, tv_detail, R.string.incompatible_printer_msg, clickableSpan);

            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * No close button, and the only OK runs actionFirmwareUpdate.
     */
    public static CustomDialogFragment buildDialogUpgradeFW(final Runnable actionFirmwareUpdate) {
        return new CustomDialogFragment.Builder()
                .setCloseButton(false)
                .setTitle(R.string.finish_installing_firmware)
                .setMessage(R.string.new_firmware_available_text_popup)
                .setPositiveButton(R.string.dialog_ok, dialog -> {
                    // Both BaseActivity flags are cleared only when an action was given. With a
                    // null action, OK changes no state.
                    if (actionFirmwareUpdate != null) {
                        actionFirmwareUpdate.run();
                        BaseActivity.isFwUpdateDialogNeedToShow = false;
                        BaseActivity.mFWUpdationIsDialogOpen = false;
                    }
                })
                .build();
    }


    /**
     * In-progress dialog with an animated GIF indicator. The GIF resource is set and made visible
     * here, and OK only dismisses.
     */
    public static void buildDialogFWUpdate(Activity mActivity) {

        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(mActivity);
            mDialog.setContentView(R.layout.dialog_alert_fw_update);

            HPTextView tv_alert = (HPTextView) mDialog.findViewById(R.id.tv_alert);
            HPTextView tv_detail = (HPTextView) mDialog.findViewById(R.id.tv_detail);
            HPButton btnOk = (HPButton) mDialog.findViewById(R.id.bt_ok);
            GifImageView fw_update_indicator_icon = (GifImageView) mDialog.findViewById(R.id.fw_update_indicator_icon);
            fw_update_indicator_icon.setImageResource(R.drawable.firmware_update_inprogress_gif);
            fw_update_indicator_icon.setVisibility(View.VISIBLE);

            FontTextUtil.setFont(tv_detail, FontTextUtil.FontType.HPSimplified_Lt, mActivity);
            FontTextUtil.setFont(btnOk, FontTextUtil.FontType.HPSimplified_Rg, mActivity);
            FontTextUtil.setFont(tv_alert, FontTextUtil.FontType.HPSimplified_Bd, mActivity);

            btnOk.setOnClickListener(v -> {
                mDialog.dismiss();
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses and clears whichever plain dialog mDialog currently holds, not only firmware ones.
     * If that dialog is not showing, the reference is kept.
     */
    public static void buildDialogFirmwareProcessDialogDismiss() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Full-screen firmware download dialog with caller-supplied title and message.
     */
    public static void buildDialogFirmwareDownloadProcess(Activity mActivity, String lblTitle, String lblMsg) {

        try {
            Log.e("SPROCKET_LOG","buildDialogFirmwareDownloadProcess init()");
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(mActivity);
            mDialog.setContentView(R.layout.dialog_firmware_downloading_insettings);


            Button buttonCollapse = (Button) mDialog.findViewById(R.id.button_collapse);
            TextView textViewFirmwareDownloading = (TextView) mDialog.findViewById(R.id.textViewFirmwareDownloading);
            TextView tvWarningCloseScreen = (TextView) mDialog.findViewById(R.id.tvWarningCloseScreen);
            textViewFirmwareDownloading.setText(lblTitle);

            tvWarningCloseScreen.setText("");
            tvWarningCloseScreen.setText(lblMsg);

            // Shown before the collapse listener and window attributes are set. The second show()
            // below only re-applies visibility.
            mDialog.show();

            // Collapse dismisses one second later on the main thread, reading mDialog at that
            // moment.
            buttonCollapse.setOnClickListener(v -> {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    mDialog.dismiss();
                }, 1000);
            });

            // Same full-screen, transparent-window treatment as buildDialogPreCutOrderNow.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(mDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            Log.e("SPROCKET_LOG","buildDialogFirmwareDownloadProcess show");

            mDialog.show();
            mDialog.getWindow().setAttributes(lp);
            mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        } catch (Exception e) {
            Log.e("SPROCKET_LOG","buildDialogFirmwareDownloadProcess error"+e.getMessage());
            e.printStackTrace();
        }
    }



    /**
     * Stops any BleManager scan and then destroys the manager. Exceptions from either call are
     * printed and swallowed.
     */
    public static void onDestroyBleScanning(){
        try {
            if (BleManager.getInstance() != null)
                BleManager.getInstance().cancelScan();
            BleManager.getInstance().destroy();
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Builds the quick-tips overlay 200 ms after the call and closes it automatically after 5
     * seconds. The print-size analytics below run immediately, not after that delay.
     */
    public static void buildDialogQickTips(Activity mActivity,boolean iscalibration) {

//        delay for 200ms
        Handler handler=new Handler();
        // The no-argument Handler binds to the calling thread's looper, so this must be called on
        // a looper thread such as the UI thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // A translucent, titleless theme, so the layout draws over the current screen.
                    mDialog = new Dialog(mActivity,android.R.style.Theme_Translucent_NoTitleBar);
                    mDialog.setContentView(R.layout.dialog_tips);

                    final HPButton positiveButton = mDialog.findViewById(R.id.positiveButton);

                    final ImageView close_button = mDialog.findViewById(R.id.close_button);


                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                        }
                    });


                    close_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mDialog.dismiss();
                        }
                    });


                    // Not cancelable: back does not close it. Only the two buttons or the 5-second
                    // timer close it.
                    mDialog.setCancelable(false);
                    mDialog.show();
                    // The timer keeps its own reference, so it closes this tips dialog even if
                    // mDialog has since been replaced. It skips the dismiss when the activity is
                    // finishing.
                    final Dialog tipsDialog = mDialog;

                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mActivity.isFinishing())
                                return;
                            else
                            tipsDialog.dismiss();
                        }
                    },5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },200);

        // Reports this print's paper_length as an event.
        PrintSizeEvent printSizeEvent = new PrintSizeEvent(ApplicationController.paper_length);
        Copilot.getInstance().Report.logEvent(printSizeEvent);
        // Adds this print's length to the stored value (default 0) and reports a total event only
        // when the sum is exactly 50. For example, a stored 48 plus a length of 2 gives 50 and
        // logs the event, while 48 plus 3 gives 51 and logs nothing.
        float paper_size_check=StoreUtil.getValue("paper_size_check",0,mActivity);
        paper_size_check=paper_size_check+ApplicationController.paper_length;
        if(paper_size_check==50){
            ToatalPrintSizeImageEvent toatalPrintSizeImageEvent = new ToatalPrintSizeImageEvent((float) paper_size_check);
            Copilot.getInstance().Report.logEvent(toatalPrintSizeImageEvent);
        }
        // Stores this call's paper_length, cast to long, which the next call reads back as
        // paper_size_check.
        StoreUtil.savePair("paper_size_check",(long) ApplicationController.paper_length,mActivity);

    }
    /**
     * Printer warning dialog that forwards checkbox changes to the caller instead of storing them.
     */
    public static void buildDialogPrinterWarning(Activity mActivity, Runnable dialogCompletionLauncherListener,Runnable closeListener,final CompoundButton.OnCheckedChangeListener checkListener )
    {

        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }

            mDialog = new Dialog(mActivity,android.R.style.Theme_Translucent_NoTitleBar);
            mDialog.setContentView(R.layout.dialog_printer_warning);

            final HPTextView title__1 = (HPTextView)mDialog.findViewById(R.id.title);
            final HPTextView message = (HPTextView)mDialog.findViewById(R.id.message);

            final HPButton positiveButton = (HPButton)mDialog.findViewById(R.id.positiveButton);
            final HPButton negativeButton = (HPButton)mDialog.findViewById(R.id.negativeButton);
            final CheckBox dont_show_again_checkbox = (CheckBox)mDialog.findViewById(R.id.dont_show_again_checkbox);
            final ImageView close_button = (ImageView)mDialog.findViewById(R.id.printer_close_button);


            title__1.setTypeface(title__1.getTypeface(), Typeface.BOLD);
            positiveButton.setTypeface(positiveButton.getTypeface(), Typeface.BOLD);
            negativeButton.setTypeface(negativeButton.getTypeface(), Typeface.BOLD);

            boolean selected = StoreUtil.getValue("IS_GO_TO_PRINT_CHECKED?",false,mActivity);


            // The go-ahead button dismisses first, then runs dialogCompletionLauncherListener if
            // it is non-null.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();

                    if(dialogCompletionLauncherListener != null)
                        dialogCompletionLauncherListener.run();
                }
            });
            // The negative button and the close icon behave the same: dismiss, then run
            // closeListener when it is non-null.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();

                    if(closeListener != null)
                        closeListener.run();
                }
            });
            close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();

                    if(closeListener != null)
                        closeListener.run();

                }
            });

            // Don't show again is handed straight to checkListener; this method saves nothing
            // about it.
            dont_show_again_checkbox.setOnCheckedChangeListener(checkListener);

            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Themed two-button alert. Title, message and button labels are resource ids, and flags choose
     * which divider and whether the close icon appear.
     */
    public static void buildDialogAlertHp500Theme(final Activity mActivity,int title, int message, int positiveButtonText, int negativeButtonText, Runnable dialogCompletionLauncherListener, Runnable closeListener, boolean isTopBarDivider,final boolean close_button_visibility )
    {


        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = new Dialog(mActivity,android.R.style.Theme_Translucent_NoTitleBar);
            mDialog.setContentView(R.layout.dialog_alert_hp500);

            final HPTextView title__1 = (HPTextView)mDialog.findViewById(R.id.title);
            final HPTextView message__2 = (HPTextView)mDialog.findViewById(R.id.message);
            final HPButton positiveButton = (HPButton)mDialog.findViewById(R.id.positiveButton);
            final HPButton negativeButton = (HPButton)mDialog.findViewById(R.id.negativeButton);
            final View top_border = (View) mDialog.findViewById(R.id.topBarDivider);
            final View bottom_border = (View) mDialog.findViewById(R.id.bottomBarDivider);
            final ImageView close_button = (ImageView)mDialog.findViewById(R.id.close_button);

            title__1.setText(title);
            message__2.setText(message);
            positiveButton.setText(positiveButtonText);
            negativeButton.setText(negativeButtonText);

            title__1.setTypeface(title__1.getTypeface(), Typeface.BOLD);
            positiveButton.setTypeface(positiveButton.getTypeface(), Typeface.BOLD);
            negativeButton.setTypeface(negativeButton.getTypeface(), Typeface.BOLD);

            if(close_button_visibility){
                close_button.setVisibility(View.VISIBLE);
            }else{
                close_button.setVisibility(View.GONE);
            }
            // Exactly one divider shows: the top one when isTopBarDivider is true, otherwise the
            // bottom one.
            if(isTopBarDivider){
                top_border.setVisibility(View.VISIBLE);
                bottom_border.setVisibility(View.GONE);
            }
            else {
                top_border.setVisibility(View.GONE);
                bottom_border.setVisibility(View.VISIBLE);

            }

            // Positive dismisses, then runs dialogCompletionLauncherListener when it is non-null.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    if(dialogCompletionLauncherListener != null)
                        dialogCompletionLauncherListener.run();
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                    if (closeListener!=null)
                       closeListener.run();
                }
            });

            // The close icon only dismisses. Unlike the negative button, it does not run
            // closeListener.
            close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });


            mDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen, non-cancelable review prompt held in mLeaveReviewDialog.
     */
    public static void leaveReviewDialog(final Activity mActivity) {
        try {

            mLeaveReviewDialog = new Dialog(mActivity);
            mLeaveReviewDialog.setContentView(R.layout.dialog_leave_a_review);
            mLeaveReviewDialog.setCancelable(false);

            final AppCompatButton btnNoThanks = (AppCompatButton) mLeaveReviewDialog.findViewById(R.id.btnNoThanks);
            final AppCompatButton btnOK = (AppCompatButton) mLeaveReviewDialog.findViewById(R.id.btnOK);
            final CheckBox checkBox = (CheckBox) mLeaveReviewDialog.findViewById(R.id.cbDoNoShow);
            final HPTextView title = (HPTextView) mLeaveReviewDialog.findViewById(R.id.title);

            title.setTypeface(title.getTypeface(), Typeface.BOLD);
            btnNoThanks.setTypeface(btnNoThanks.getTypeface(), Typeface.BOLD);
            btnOK.setTypeface(btnOK.getTypeface(), Typeface.BOLD);

            // These three values are written as soon as the dialog is built, before any answer.
            // They stay stored even if neither button is ever pressed.
            StoreUtil.savePair("THIRD_TIMES", 10, mActivity);
            StoreUtil.savePair("SIX_TIMES", 0, mActivity);
            StoreUtil.savePair("IS_USER_CLICKED_NO_THANKS", true, mActivity);

            // OK dismisses and, unless Do not show is checked, opens the store listing: the
            // market: scheme first, then the https page if no app handles that scheme. Both
            // counters end at 10 either way.
            btnOK.setOnClickListener(v -> {
                if (mLeaveReviewDialog != null) {
                    mLeaveReviewDialog.dismiss();
                }
                if (!checkBox.isChecked()) {
                    final String appPackageName = mActivity.getPackageName();
                    try {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
                StoreUtil.savePair("THIRD_TIMES", 10, mActivity);
                StoreUtil.savePair("SIX_TIMES", 10, mActivity);
            });

            // With Do not show checked, both counters become 10. Otherwise the same three values
            // written at build time are written again.
            btnNoThanks.setOnClickListener(v -> {
                if (checkBox.isChecked()) {
                    StoreUtil.savePair("THIRD_TIMES", 10, mActivity);
                    StoreUtil.savePair("SIX_TIMES", 10, mActivity);
                } else {
                    StoreUtil.savePair("THIRD_TIMES", 10, mActivity);
                    StoreUtil.savePair("SIX_TIMES", 0, mActivity);
                    StoreUtil.savePair("IS_USER_CLICKED_NO_THANKS", true, mActivity);
                }
                if (mLeaveReviewDialog != null) {
                    mLeaveReviewDialog.dismiss();
                }
            });
            mLeaveReviewDialog.show();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(mLeaveReviewDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            // The window must be showing before its attributes can be set, as in
            // buildDialogPreCutOrderNow.
            mLeaveReviewDialog.show();
            mLeaveReviewDialog.getWindow().setAttributes(lp);
            mLeaveReviewDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Immersive sticky mode hides the status and navigation bars while the review dialog
            // is up. A swipe shows them briefly, and they hide again on their own.
            mLeaveReviewDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
