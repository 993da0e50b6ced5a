/*
 * All sendEvent overloads turn their enum or string parts into text and pass them to send, while
 * track, post and changeScreen build parameter maps directly; every one of these ends in report,
 * which hands a named string map to the cloud SDK. Record-style calls check the data-collection
 * switch instead: post(...) still ends in report, while postConnection, postPrint,
 * postPrintMetrics and postEmbellishments hand their data to PrintMetricsUtil, DeviceMetricsHelper
 * or EmbellishmentsManager. The only state is the singleton's context and its
 * EmbellishmentsManager. Call getInstance(Context) before getInstance(); otherwise both switches
 * read as allowed and a null context is passed on.
 */
package com.hp.impulse.sprocket.presenter.manager.metrics;

import android.content.Context;

import com.cyvotia.analytics.CustomAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.hp.impulse.sprocket.imagesource.CameraSource;
import com.hp.impulse.sprocket.imagesource.ImageData;
import com.hp.impulse.sprocket.interfaces.ImageViewSource;
import com.hp.impulse.sprocket.model.ClientMetricsData;
import com.hp.impulse.sprocket.model.EmbellishmentsMetricsData;
import com.hp.impulse.sprocket.model.PrintMetricsData;
import com.hp.impulse.sprocket.model.PrinterError;
import com.hp.impulse.sprocket.model.metrics.ExperiencesMetricsData;
import com.hp.impulse.sprocket.model.metrics.MetricsHelper;
import com.hp.impulse.sprocket.model.metrics.PrivacyMetricsData;
import com.hp.impulse.sprocket.model.metrics.ScanMetricsData;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil.ActionName;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil.CategoryName;
import com.hp.impulse.sprocket.util.GoogleAnalyticsUtil.LabelName;
import com.hp.impulse.sprocket.util.Log;
import com.hp.impulse.sprocket.util.StoreUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.util.SprocketError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.manager.SettingsList;

/**
 * The app's one entry for metrics. Analytics events (category, action, label and an optional
 * value) and screen views go to the cloud SDK's analytics as custom events (its log providers
 * pass them on, e.g. to Firebase), only while the user allows analytics ("analytics_allowed").
 * Print, share, save, privacy and connection records go to the metrics server through
 * PrintMetricsUtil while data collection is allowed ("metrics_data_allowed").
 * Embellishments made in the photo editor are kept per image until the image is printed,
 * saved or shared.
 */
public class MetricsManager {

    /**
     * Tag for the debug lines written by report.
     */
    private static final String TAG = "MetricsManager";

    /** Name of the cloud analytics event carrying a category/action/label event. */
    static final String EVENT_NAME = "sprocket_event";
    /**
     * Parameter keys of an EVENT_NAME event. send always fills the three text keys, using an empty
     * string for a null part, and adds KEY_VALUE only when a value was given.
     */
    static final String KEY_CATEGORY = "category";
    static final String KEY_ACTION = "action";
    static final String KEY_LABEL = "label";
    static final String KEY_VALUE = "value";
    /**
     * Event name and key used by changeScreen. A screen view is its own event, not a
     * category/action/label one.
     */
    static final String SCREEN_LOAD_EVENT = "screen_load";
    static final String KEY_SCREEN_NAME = "screen_name";

    /**
     * The single instance. getInstance(Context) replaces it while its context is null; access is
     * guarded by the class lock that the synchronized getInstance holds.
     */
    private static MetricsManager instance;

    /**
     * The application context when one was available, else the context that was passed, which may
     * be null. A null context makes both permission checks pass and is handed unchanged to
     * PrintMetricsUtil and ClientMetricsData.
     */
    private final Context context;
    /**
     * Holds edits per image index for this instance only. When getInstance(Context) replaces the
     * instance, a fresh manager starts with nothing stored.
     */
    private final EmbellishmentsManager embellishmentsManager;

    /** Kinds of records sent to the metrics server; the print kinds carry print data. */
    public enum MetricsActionType {
        /**
         * isPrintMetric matches name prefixes, so a new print kind must start with
         * ACTION_TYPE_PRINT, ACTION_TYPE_ADD_PRINT or ACTION_TYPE_DELETE_PRINT to count as one.
         */
        ACTION_TYPE_PRINT_SINGLE, ACTION_TYPE_PRINT_TILE, ACTION_TYPE_PRINT_MULTI,
        ACTION_TYPE_PRINT_COLLAGE, ACTION_TYPE_PRINT_COPIES, ACTION_TYPE_PRINT_REPRINT,
        ACTION_TYPE_ADD_PRINT_SINGLE, ACTION_TYPE_ADD_PRINT_TILE, ACTION_TYPE_ADD_PRINT_MULTI,
        ACTION_TYPE_ADD_PRINT_COLLAGE, ACTION_TYPE_ADD_PRINT_COPIES, ACTION_TYPE_ADD_PRINT_REPRINT,
        ACTION_TYPE_ADD_PRINT_SINGLE_HW, ACTION_TYPE_ADD_PRINT_TILE_HW, ACTION_TYPE_ADD_PRINT_MULTI_HW,
        ACTION_TYPE_ADD_PRINT_COLLAGE_HW, ACTION_TYPE_ADD_PRINT_COPIES_HW, ACTION_TYPE_ADD_PRINT_REPRINT_HW,
        ACTION_TYPE_DELETE_PRINT_SINGLE, ACTION_TYPE_DELETE_PRINT_TILE, ACTION_TYPE_DELETE_PRINT_MULTI,
        ACTION_TYPE_DELETE_PRINT_COLLAGE, ACTION_TYPE_DELETE_PRINT_COPIES, ACTION_TYPE_DELETE_PRINT_REPRINT,
        ACTION_TYPE_DELETE_PRINT_SINGLE_HW, ACTION_TYPE_DELETE_PRINT_TILE_HW, ACTION_TYPE_DELETE_PRINT_MULTI_HW,
        ACTION_TYPE_DELETE_PRINT_COLLAGE_HW, ACTION_TYPE_DELETE_PRINT_COPIES_HW, ACTION_TYPE_DELETE_PRINT_REPRINT_HW,
        ACTION_TYPE_SHARE, ACTION_TYPE_SHARE_SINGLE, ACTION_TYPE_SHARE_TILE, ACTION_TYPE_SHARE_MULTI,
        ACTION_TYPE_SHARE_COLLAGE,
        ACTION_TYPE_SAVE_SINGLE, ACTION_TYPE_SAVE_TILE, ACTION_TYPE_SAVE_MULTI, ACTION_TYPE_SAVE_COLLAGE;

        /** Printing, queueing and deleting from the queue carry print data; save and share don't. */
        public boolean isPrintMetric() {
            String name = name();
            // Example: ACTION_TYPE_ADD_PRINT_TILE_HW starts with ACTION_TYPE_ADD_PRINT and gives
            // true, while ACTION_TYPE_SAVE_COLLAGE matches no prefix and gives false.
            // ACTION_TYPE_PRINT is not a prefix of the ADD and DELETE names, hence three separate
            // checks.
            return name.startsWith("ACTION_TYPE_PRINT") || name.startsWith("ACTION_TYPE_ADD_PRINT")
                    || name.startsWith("ACTION_TYPE_DELETE_PRINT");
        }
    }

    /**
     * Creates the instance on the first call, and again when the stored instance has no context
     * and this call brings one. In every other case the argument is ignored, so a later call with
     * a different context keeps the first one.
     */
    public static synchronized MetricsManager getInstance(Context context) {
        if (instance == null || (instance.context == null && context != null)) {
            // Prefers the application context so the singleton does not keep an Activity alive.
            // Falls back to the passed context when it has no application context, and stays null
            // when null is passed.
            Context appContext = context == null || context.getApplicationContext() == null
                    ? context : context.getApplicationContext();
            // Rebuilding drops the previous EmbellishmentsManager and anything it stored.
            instance = new MetricsManager(appContext);
        }
        // Every caller gets this same object, whatever context it passed.
        return instance;
    }

    /** The instance made by an earlier getInstance(Context). */
    public static MetricsManager getInstance() {
        // With no earlier instance, this creates one with a null context; a later
        // getInstance(Context) then replaces it.
        return getInstance(null);
    }

    private MetricsManager(Context context) {
        this.context = context;
        // Built with the same context, which may be null.
        this.embellishmentsManager = new EmbellishmentsManager(context);
    }

    // ---------------------------------------------------------------- analytics events

    public void sendEvent(CategoryName category, ActionName action, LabelName label) {
        // The overloads differ only in which parts are enums. Each enum goes through text, so a
        // null enum becomes null here and then an empty string in send.
        send(text(category), text(action), text(label), null);
    }

    public void sendEvent(CategoryName category, ActionName action, String label) {
        send(text(category), text(action), label, null);
    }

    public void sendEvent(CategoryName category, String action, LabelName label) {
        send(text(category), action, text(label), null);
    }

    public void sendEvent(CategoryName category, String action, String label) {
        send(text(category), action, label, null);
    }

    public void sendEvent(CategoryName category, String action, String label, long value) {
        // The long is boxed to a Long. Overloads without a value pass null, which leaves KEY_VALUE
        // out of the map.
        send(text(category), action, label, value);
    }

    public void sendEvent(CategoryName category, ActionName action, LabelName label, long value) {
        send(text(category), text(action), text(label), value);
    }

    public void sendEvent(CategoryName category, ActionName action, String label, long value) {
        send(text(category), text(action), label, value);
    }

    public void sendEvent(String category, String action, String label) {
        send(category, action, label, null);
    }

    public void sendEvent(String category, String action, String label, long value) {
        send(category, action, label, value);
    }

    /** Records a screen view. */
    public void changeScreen(String screenName) {
        // A null name is dropped before the switch is read; an empty name is still reported.
        if (screenName == null || !isAnalyticsAllowed()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put(KEY_SCREEN_NAME, screenName);
        // Sent under SCREEN_LOAD_EVENT with a single key, so screen views never carry category or
        // action.
        report(SCREEN_LOAD_EVENT, params);
    }

    public void logScreenView(String screenName) {
        // Identical to changeScreen.
        changeScreen(screenName);
    }

    private static String text(CategoryName value) {
        // getValue supplies the text sent for the constant; a null constant passes through as
        // null.
        return value == null ? null : value.getValue();
    }

    private static String text(ActionName value) {
        return value == null ? null : value.getValue();
    }

    private static String text(LabelName value) {
        return value == null ? null : value.getValue();
    }

    private boolean isAnalyticsAllowed() {
        // StoreUtil's default of true keeps the switch on until the user stores false. Without a
        // context the stored value is not read at all, so events go out.
        return context == null || StoreUtil.getValue("analytics_allowed", true, context);
    }

    /** Data collection (the metrics server) is allowed; a missing context counts as allowed. */
    private boolean isDataCollectionAllowed() {
        // Same rule as isAnalyticsAllowed but with its own key. Turning analytics off does not
        // stop server records, and turning collection off does not stop events.
        return context == null || StoreUtil.getValue("metrics_data_allowed", true, context);
    }

    /** Sends one event to every analytics channel. */
    private void send(String category, String action, String label, Long value) {
        // Checked once here, so every sendEvent overload and every named event obeys the same
        // switch.
        if (!isAnalyticsAllowed()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Nulls become empty strings so the three keys are always present. For example,
        // sendEventBLEConnectionSuccess sends the BLE category, the CONNECTION_SUCCESS action and
        // the BLANK label's text, with no value key.
        params.put(KEY_CATEGORY, category == null ? "" : category);
        params.put(KEY_ACTION, action == null ? "" : action);
        params.put(KEY_LABEL, label == null ? "" : label);
        if (value != null) {
            // The map holds strings only, so a value of 12 is sent as "12".
            params.put(KEY_VALUE, String.valueOf(value));
        }
        report(EVENT_NAME, params);
    }

    /** Hands an event to the cloud SDK's analytics, when the SDK has been set up. */
    private void report(String eventName, Map<String, String> params) {
        // Logs every outgoing event with its parameters at debug level, even when the SDK is not
        // set up.
        Log.d(TAG, eventName + " " + params);
        try {
            // An IllegalStateException from this line, meaning the SDK is not set up, is logged
            // and the event is lost; any other exception reaches the caller.
            Copilot.getInstance().Report.logEvent(new CustomAnalyticsEvent(eventName, params));
        } catch (IllegalStateException e) {
            Log.d(TAG, "analytics not set up: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- named events

    public void sendEventBLEConnectionFail(LabelName label) {
        // Each named event below fixes the category and action; the label is either a fixed
        // LabelName or the caller's string.
        sendEvent(CategoryName.BLE, ActionName.CONNECTION_FAIL, label);
    }

    public void sendEventBLEConnectionSuccess() {
        sendEvent(CategoryName.BLE, ActionName.CONNECTION_SUCCESS, LabelName.BLANK);
    }

    public void sendEventBLEError(String errorCode) {
        // The raw error code becomes the label, so each code shows as a separate label under
        // CONNECTION_ERROR.
        sendEvent(CategoryName.BLE, ActionName.CONNECTION_ERROR, errorCode);
    }

    public void sendEventBluetoothDisabled() {
        // Always labelled PREVIEW, unlike the dismiss and turn-on events below, which name the
        // calling screen.
        sendEvent(CategoryName.CONNECTIVITY_ERROR, ActionName.BLUETOOTH_OFF, LabelName.PREVIEW);
    }

    public void sendEventBluetoothErrorDismiss(Context context) {
        // The label comes from screenLabel, so it depends on which context the caller passes.
        sendEvent(CategoryName.CONNECTIVITY_ERROR, ActionName.BLUETOOTH_OFF_DISMISS, screenLabel(context));
    }

    public void sendEventBluetoothErrorTurnOn(Context context) {
        sendEvent(CategoryName.CONNECTIVITY_ERROR, ActionName.BLUETOOTH_OFF_TURN_ON, screenLabel(context));
    }

    public void sendEventConnectivityError(ActionName action, Context context) {
        sendEvent(CategoryName.CONNECTIVITY_ERROR, action, screenLabel(context));
    }

    public void sendEventLocationDataModalAllow(Context context) {
        sendEvent(CategoryName.CONNECTIVITY_ERROR, ActionName.LOCATION_DATA_NEEDED_FOR_PAIRING_ALLOW, screenLabel(context));
    }

    public void sendEventLocationDataModalNoThanks(Context context) {
        sendEvent(CategoryName.CONNECTIVITY_ERROR, ActionName.LOCATION_DATA_NEEDED_FOR_PAIRING_NO_THANKS, screenLabel(context));
    }

    /** The screen an event came from: the simple class name of the context. */
    private static String screenLabel(Context context) {
        // For example, an Activity of class X gives "X", an application context gives the
        // application class's simple name, and null gives an empty label.
        return context == null ? "" : context.getClass().getSimpleName();
    }

    // preview picker and editor
    public void sendEventPreviewPickerEditImage() {
        // The five preview-picker choices share category and action SELECT and differ only in
        // their label.
        sendEvent(CategoryName.PREVIEW_PICKER, ActionName.SELECT, LabelName.EDIT);
    }

    public void sendEventPreviewPickerExitPreview() {
        sendEvent(CategoryName.PREVIEW_PICKER, ActionName.SELECT, LabelName.EXIT_PREVIEW);
    }

    public void sendEventPreviewPickerPrintImage() {
        sendEvent(CategoryName.PREVIEW_PICKER, ActionName.SELECT, LabelName.PRINT);
    }

    public void sendEventPreviewPickerSaveImage() {
        sendEvent(CategoryName.PREVIEW_PICKER, ActionName.SELECT, LabelName.SAVE);
    }

    public void sendEventPreviewPickerShareImage() {
        sendEvent(CategoryName.PREVIEW_PICKER, ActionName.SELECT, LabelName.SHARE);
    }

    public void sendEventPhotoEditorCancelled() {
        sendEvent(CategoryName.PREVIEW_PICKER, ActionName.CANCEL, LabelName.EDIT);
    }

    public void sendEventsPhotoEditorSuccess() {
        // Completed and cancelled edits use the EDIT label, the same label as the SELECT event
        // that opened the editor.
        sendEvent(CategoryName.PREVIEW_PICKER, ActionName.COMPLETED, LabelName.EDIT);
    }

    public void sendEventCancelDismissModal() {
        sendEvent(CategoryName.DISMISS_EDITS, ActionName.CANCEL, LabelName.X);
    }

    public void sendEventDoNotSaveDismissModal() {
        sendEvent(CategoryName.DISMISS_EDITS, ActionName.OK, LabelName.X);
    }

    public void sendEventSaveDismissModal() {
        sendEvent(CategoryName.DISMISS_EDITS, ActionName.SAVE_FROM_DISMISS, LabelName.X);
        // Sends two events in order: first the dismiss choice, then a SAVE under SAVE_PROJECT with
        // a blank label.
        sendEvent(CategoryName.SAVE_PROJECT, ActionName.SAVE, LabelName.BLANK);
    }

    public void sendEventImageSaved(int savedImages) {
        // The int widens to long and selects the value overload, so saving 3 images sends value
        // "3".
        sendEvent(CategoryName.SAVE_PROJECT, ActionName.SAVE, LabelName.SAVED, savedImages);
    }

    public void sendEventImageShared(int sharedImages) {
        // The count of shared images becomes the value, in the same way as in sendEventImageSaved.
        sendEvent(CategoryName.SHARE, ActionName.SHARE, LabelName.SHARED, sharedImages);
    }

    // print
    public void sendEventPrint() {
        // Carries no printer label; printer details appear only in the error and collage events.
        sendEvent(CategoryName.PRINT, ActionName.PRINT, LabelName.PRINT_BUTTON);
    }

    public void sendEventsPrintJobError(Context context, SprocketDevice device, SprocketError error) {
        // A null device gives an empty printer label instead of a lookup.
        String printer = device != null ? GoogleAnalyticsUtil.getPrinterLabel(device) : "";
        sendEvent(CategoryName.PRINT_JOB, ActionName.ERROR, printer);
        // The error header text becomes the action, so each kind of error appears as its own
        // action under PRINT_JOB_ERROR, with the same printer label as the first event.
        sendEvent(CategoryName.PRINT_JOB_ERROR, PrinterError.getPrintErrorHeaderWithoutLocale(context, error), printer);
    }

    // collage
    public void sendEventCollagePrint(SprocketDevice device) {
        sendEvent(CategoryName.COLLAGE, ActionName.PRINT_COLLAGE,
                device != null ? GoogleAnalyticsUtil.getPrinterLabel(device) : "");
    }

    public void sendEventCollageToggleOn() {
        sendEvent(CategoryName.COLLAGE, ActionName.TOGGLE_ON, LabelName.BLANK);
    }

    public void sendEventCollageToggleOff() {
        sendEvent(CategoryName.COLLAGE, ActionName.TOGGLE_OFF, LabelName.BLANK);
    }

    public void sendEventCollageNotSupportedOk() {
        sendEvent(CategoryName.COLLAGE, ActionName.COLLAGE_DISABLED, LabelName.OK);
    }

    public void sendEventCollageNotSupportedClose() {
        sendEvent(CategoryName.COLLAGE, ActionName.COLLAGE_DISABLED, LabelName.CLOSE);
    }

    public void sendEventCollageLeavingPreviewSave() {
        sendEvent(CategoryName.COLLAGE, ActionName.LEAVING_PREVIEW, LabelName.SAVE_COLLAGE);
    }

    public void sendEventCollageLeavingPreviewExit() {
        sendEvent(CategoryName.COLLAGE, ActionName.LEAVING_PREVIEW, LabelName.EXIT_DONT_SAVE);
    }

    public void sendEventCollageLeavingPreviewCancel() {
        sendEvent(CategoryName.COLLAGE, ActionName.LEAVING_PREVIEW, LabelName.CANCEL);
    }

    public void sendEventCollageGoBackPreviewUI() {
        sendEvent(CategoryName.PREVIEW_UI, ActionName.GO_BACK, LabelName.COLLAGE);
    }

    // firmware
    public void sendEventFirmwareUpgradeModalReceived(String printerType) {
        // The firmware events take the printer type or model string as their label, unchanged.
        sendEvent(CategoryName.FIRMWARE_UPGRADE, ActionName.FIRMWARE_UPGRADE_MODAL_RECEIVES, printerType);
    }

    public void sendEventFirmwareUpgradeModalUpgrade(String printerType) {
        sendEvent(CategoryName.FIRMWARE_UPGRADE, ActionName.FIRMWARE_UPGRADE_MODAL_UPGRADE, printerType);
    }

    public void sendEventFirmwareUpgradeModalDismiss(String printerType) {
        sendEvent(CategoryName.FIRMWARE_UPGRADE, ActionName.FIRMWARE_UPGRADE_MODAL_DISMISS, printerType);
    }

    public void sendEventFirmwareUpgradeComplete(String printerModel) {
        sendEvent(CategoryName.FIRMWARE_UPGRADE, ActionName.FIRMWARE_UPGRADE_COMPLETE, printerModel);
    }

    public void sendEventFirmwareUpgradeError(String printerModel) {
        sendEvent(CategoryName.FIRMWARE_UPGRADE, ActionName.FIRMWARE_UPGRADE_ERROR, printerModel);
    }

    // camera and photo ID
    public void sendEventWhenShutterButtonIsPressed() {
        sendEvent(CategoryName.CAMERA_ACTION, ActionName.SHUTTER_PRESSED, LabelName.BLANK);
    }

    public void sendEventToggleSizePhotoID(String size) {
        // The size and shown strings are passed straight through as labels.
        sendEvent(CategoryName.PHOTO_ID, ActionName.TOGGLE_SIZE, size);
    }

    public void sendEventToggleTipsPhotoID(String shown) {
        sendEvent(CategoryName.PHOTO_ID, ActionName.TOGGLE_TIPS, shown);
    }

    public void sendEventHitNextOnTips(int page) {
        // The page number becomes the label text, so page 2 is sent as "2" with no value key.
        sendEvent(CategoryName.PHOTO_ID, ActionName.TIPS_NEXT.getValue(), String.valueOf(page));
    }

    public void sendEventHitPrevOnTips(int page) {
        sendEvent(CategoryName.PHOTO_ID, ActionName.TIPS_PREV.getValue(), String.valueOf(page));
    }

    // tags
    public void sendEventTagToggle(boolean on, int imageSourceId) {
        // The flag picks TOGGLE_ON or TOGGLE_OFF; the label names the image source derived from
        // its id.
        sendEvent(CategoryName.TAG, on ? ActionName.TOGGLE_ON : ActionName.TOGGLE_OFF,
                GoogleAnalyticsUtil.getImageSourceLabel(imageSourceId));
    }

    public void sendEventPressedTagWhenTooltipOn(int imageSourceId) {
        sendEvent(CategoryName.TAG, ActionName.ENABLED_WITH_TOOLTIP, GoogleAnalyticsUtil.getImageSourceLabel(imageSourceId));
    }

    public void sendEventTagFilter(int imageSourceId) {
        sendEvent(CategoryName.TAG, ActionName.FILTER, GoogleAnalyticsUtil.getImageSourceLabel(imageSourceId));
    }

    public void sendEventTagClear(int imageSourceId) {
        sendEvent(CategoryName.TAG, ActionName.CLEAR, GoogleAnalyticsUtil.getImageSourceLabel(imageSourceId));
    }

    // recommended photos
    public void sendEventRecommendedPhotosExpand(int count) {
        // The count becomes the value and the label is the PHOTOS text, so expanding 5 photos
        // sends value "5".
        sendEvent(CategoryName.RECOMMENDED_PHOTOS, ActionName.RECOMMENDED_PHOTOS_EXPAND, LabelName.PHOTOS.getValue(), count);
    }

    public void sendEventRecommendedPhotosCollapse(int count) {
        sendEvent(CategoryName.RECOMMENDED_PHOTOS, ActionName.RECOMMENDED_PHOTOS_COLLAPSE, LabelName.PHOTOS.getValue(), count);
    }

    public void sendEventRecommendedPhotosTryAgain() {
        // Try-again and failure events carry neither a label nor a value.
        sendEvent(CategoryName.RECOMMENDED_PHOTOS, ActionName.RECOMMENDED_PHOTOS_TRY_AGAIN, LabelName.BLANK);
    }

    public void sendEventRecommendedPhotosFailed() {
        sendEvent(CategoryName.RECOMMENDED_PHOTOS, ActionName.RECOMMENDED_PHOTOS_FAILED, LabelName.BLANK);
    }

    public void sendEventRecommendedPhotosSingleSelect() {
        sendEvent(CategoryName.RECOMMENDED_PHOTOS, ActionName.RECOMMENDED_PHOTOS_SELECT, LabelName.SINGLE);
    }

    public void sendEventRecommendedPhotosMultiSelect() {
        sendEvent(CategoryName.RECOMMENDED_PHOTOS, ActionName.RECOMMENDED_PHOTOS_SELECT, LabelName.MULTISELECTION);
    }

    // shared folders (GSF)
    public void sendEventIntro() {
        // Every shared-folder event uses a blank label except sendEventCreateSharedFolder.
        sendEvent(CategoryName.GSF, ActionName.INTRO, LabelName.BLANK);
    }

    public void sendEventShareEvent() {
        sendEvent(CategoryName.GSF, ActionName.SHARE_EVENT, LabelName.BLANK);
    }

    /** The label is the new folder's time to live, in seconds. */
    public void sendEventCreateSharedFolder(String label) {
        sendEvent(CategoryName.GSF, ActionName.CREATE_SHARED_FOLDER, label);
    }

    public void sendEventStopSharing() {
        sendEvent(CategoryName.GSF, ActionName.STOP_SHARING, LabelName.BLANK);
    }

    public void sendEventCopyToClipboard() {
        sendEvent(CategoryName.GSF, ActionName.COPY_TO_CLIPBOARD, LabelName.BLANK);
    }

    public void sendEventEventCreateFailed() {
        sendEvent(CategoryName.GSF, ActionName.EVENT_CREATE_FAILED, LabelName.BLANK);
    }

    public void sendEventEventJoinFailed() {
        sendEvent(CategoryName.GSF, ActionName.EVENT_JOIN_FAILED, LabelName.BLANK);
    }

    public void sendEventShowEventDetails() {
        sendEvent(CategoryName.GSF, ActionName.SHOW_EVENT_DETAILS, LabelName.BLANK);
    }

    public void sendEventShowRejoinDialog() {
        sendEvent(CategoryName.GSF, ActionName.SHOW_REJOIN_DIALOG, LabelName.BLANK);
    }

    public void sendEventUserRejoin() {
        sendEvent(CategoryName.GSF, ActionName.USER_REJOIN, LabelName.BLANK);
    }

    public void sendEventUserCreateNew() {
        sendEvent(CategoryName.GSF, ActionName.USER_CREATE_NEW, LabelName.BLANK);
    }

    public void sendEventSwitchDialog() {
        sendEvent(CategoryName.GSF, ActionName.SWITCH_DIALOG, LabelName.BLANK);
    }

    public void sendEventJoinEventExpired() {
        sendEvent(CategoryName.GSF, ActionName.JOIN_EVENT_EXPIRED, LabelName.BLANK);
    }

    // supply bundle
    public void sendEventEnrollLaterBundle() {
        // The supply-bundle events share one category; most use a blank label.
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.ENROLL_LATER, LabelName.BLANK);
    }

    public void sendEventEnrollNowBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.ENROLL_NOW, LabelName.BLANK);
    }

    public void sendEventTermsAndConditionsBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.TERMS_AND_CONDITIONS, LabelName.BLANK);
    }

    public void sendEventHowItWorksBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.HOW_IT_WORKS, LabelName.BLANK);
    }

    public void sendEventBackEnrollBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.BACK_ENROLL, LabelName.BLANK);
    }

    /** result: the server's answer code, or -1 when the request failed. */
    public void sendEventSubmitEnrollBundle(int result) {
        // The result code is sent as the label, not as the value, so -1 becomes the label "-1".
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.SUBMIT_ENROLL.getValue(), String.valueOf(result));
    }

    public void sendEventCloseInfoBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.CLOSE_BUNDLE_INFO, LabelName.BLANK);
    }

    public void sendEventNeedHelpBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.NEED_HELP, LabelName.BLANK);
    }

    public void sendEventBackHowItWorksBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.BACK_HOW_IT_WORKS, LabelName.BLANK);
    }

    public void sendEventInfoBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.INFO, LabelName.BLANK);
    }

    public void sendEventExitWithChangesBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.EXIT_STATUS_WITH_CHANGES, LabelName.BLANK);
    }

    public void sendEventExitWithoutChangesBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.EXIT_STATUS_WITHOUT_CHANGES, LabelName.BLANK);
    }

    public void sendEventIgnoreEnrollAlertBundle(int itemCount) {
        // itemCount becomes the value under the PAGE_COUNT label.
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.IGNORE_ENROLL_ALERT, LabelName.PAGE_COUNT, itemCount);
    }

    public void sendEventAddShippingAddressBundle(int itemCount) {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.ADD_SHIPPING_ADDRESS, LabelName.PAGE_COUNT, itemCount);
    }

    /** pages: prints made in the program, or -1 when unknown. */
    public void sendEventProgramHasEndedBundle(int pages) {
        // A -1 goes out unchanged as value "-1".
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.PROGRAM_HAS_ENDED, LabelName.PAGE_COUNT, pages);
    }

    public void sendEventReorderAcceptedBundle() {
        // The three reorder outcomes share the REORDER action and differ only in their label.
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.REORDER, LabelName.ACCEPTED);
    }

    public void sendEventReorderDeniedBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.REORDER, LabelName.DENIED);
    }

    public void sendEventReorderFailedBundle() {
        sendEvent(CategoryName.BUNDLE_PILOT, ActionName.REORDER, LabelName.FAILED);
    }

    // cloud assets, magic frames, experiences
    public void trackCloudAssetsDownloadStarted() {
        // Download status events; only the error event carries text, the caller's error string, as
        // its label.
        sendEvent(CategoryName.CLOUD_ASSETS_STATUS, ActionName.STARTED, LabelName.BLANK);
    }

    public void trackCloudAssetsDownloadCompleted() {
        sendEvent(CategoryName.CLOUD_ASSETS_STATUS, ActionName.COMPLETED, LabelName.BLANK);
    }

    public void trackCloudAssetsDownloadError(String error) {
        sendEvent(CategoryName.CLOUD_ASSETS_STATUS, ActionName.ERROR, error);
    }

    public void logMagicFrameSelected(String frameId) {
        Map<String, String> params = new HashMap<>();
        // A null id becomes an empty string. These events skip send and carry only frame_id.
        params.put("frame_id", frameId == null ? "" : frameId);
        track("magic_frame_selected", params);
    }

    public void logMagicFrameFailed(String frameId) {
        Map<String, String> params = new HashMap<>();
        params.put("frame_id", frameId == null ? "" : frameId);
        track("magic_frame_failed", params);
    }

    public void trackExperienceOpened(String experience) {
        // The opened and engaged events carry only the experience name; the duration and sources
        // events add one key each.
        trackExperience("experience_opened", experience, null);
    }

    public void trackExperienceEngaged(String experience) {
        trackExperience("experience_engaged", experience, null);
    }

    public void trackExperienceDuration(String experience, long durationMillis) {
        Map<String, String> params = new HashMap<>();
        // Milliseconds are sent as a decimal string, so 1500 is sent as "1500".
        params.put("duration", String.valueOf(durationMillis));
        trackExperience("experience_duration", experience, params);
    }

    public void trackExperienceSources(String experience, List<String> sources) {
        Map<String, String> params = new HashMap<>();
        // The sources are joined with commas, so [a, b] gives "a,b"; an empty list and null both
        // give an empty string.
        params.put("sources", sources == null ? "" : android.text.TextUtils.join(",", sources));
        trackExperience("experience_sources", experience, params);
    }

    private void trackExperience(String eventName, String experience, Map<String, String> extra) {
        // A map that is passed in is filled in place and gains the experience key. The callers
        // here always pass a new map or null.
        Map<String, String> params = extra == null ? new HashMap<>() : extra;
        params.put("experience", experience == null ? "" : experience);
        track(eventName, params);
    }

    /** A named record built by the experience and payoff metrics builders. */
    public void track(MetricsHelper.Event event) {
        // A null event is ignored; the event's name and parameters go out unchanged.
        if (event != null) {
            track(event.getName(), event.getParameters());
        }
    }

    private void track(String eventName, Map<String, String> params) {
        // Gated by the analytics switch, unlike postRecord, which uses the data-collection switch
        // on the same report path.
        if (isAnalyticsAllowed()) {
            report(eventName, params);
        }
    }

    /** A finished scan record (ScanMetricsManager). */
    public void post(ScanMetricsData data) {
        Map<String, String> params = new HashMap<>();
        // data must not be null, because fillMap is called on it directly. fillMap writes the
        // record into the new map, which is then reported as one scan_metrics event.
        data.fillMap(params);
        postRecord("scan_metrics", params);
    }

    /** A finished experience record (ExperienceMetricsManager). */
    public void post(ExperiencesMetricsData data) {
        Map<String, String> params = new HashMap<>();
        // Same steps as the scan record, under the name experience_metrics.
        data.fillMap(params);
        postRecord("experience_metrics", params);
    }

    private void postRecord(String eventName, Map<String, String> params) {
        // Scan and experience records reach the cloud SDK in the same way as events, but they obey
        // the data-collection switch.
        if (isDataCollectionAllowed()) {
            report(eventName, params);
        }
    }

    // ---------------------------------------------------------------- metrics server records

    public void postPrivacy(PrivacyMetricsData data) {
        // Only a null check: privacy records are posted whatever either switch says.
        if (data != null) {
            PrintMetricsUtil.postPrivacyMetrics(context, data);
        }
    }

    public void postConnection(ConnectionMetricsData data) {
        // Connection records need data and the data-collection switch to be on.
        if (data != null && isDataCollectionAllowed()) {
            PrintMetricsUtil.postConnectionMetrics(context, data);
        }
    }

    /** A printed (or queued) job with the printer and image data it carries. */
    public void postPrint(PrintMetricsData data, MetricsActionType actionType, String shareSource) {
        // Missing data, a missing action type or disallowed collection ends the call without
        // posting.
        if (data == null || actionType == null || !isDataCollectionAllowed()) {
            return;
        }
        // The client details come from the print data itself, plus the action type and share
        // source; the context may be null (see getInstance()).
        ClientMetricsData client = new ClientMetricsData(context, actionType, data.getImageSourceTypeId(),
                data.getCameraSource(), shareSource, data.getIsVideo(), data.getIsCollage(),
                data.getNumberPhotosCollage(), data.getIsTagged());
        // The print data is passed whole and also as its embellishments data and per-image metrics
        // list.
        PrintMetricsUtil.postMetrics(context, actionType, client, data, data.getEmbellishmentsMetricsData(),
                data.getMetricsDataList());
    }

    public void postQueue(PrintMetricsData data, MetricsActionType actionType, String shareSource) {
        // Same path as postPrint; only the action type the caller passes tells a queue record from
        // a print record.
        postPrint(data, actionType, shareSource);
    }

    /** The connected printer's own counters, read from it after a print. */
    public void postPrintMetrics(SprocketService service) {
        if (service != null && isDataCollectionAllowed()) {
            // A new helper is made for each call, so nothing is kept between posts.
            new DeviceMetricsHelper().postDeviceMetrics(service);
        }
    }

    // ---------------------------------------------------------------- embellishments

    public void addPhotoEditorEmbellishments(SettingsList settingsList, int index) {
        // All embellishment calls go to one EmbellishmentsManager keyed by the image index, so
        // they see the same stored edits only while this instance is not replaced.
        embellishmentsManager.addPhotoEditorEmbellishments(settingsList, index);
    }

    public void clearEmbellishments(int index) {
        embellishmentsManager.clearEmbellishments(index);
    }

    public void clearAllEmbellishments() {
        embellishmentsManager.clearAllEmbellishments();
    }

    public EmbellishmentsMetricsData getEmbellishmentsMetricsData(int index) {
        // Returns whatever the manager holds for index; this class adds no default.
        return embellishmentsManager.getEmbellishmentsMetricsData(index);
    }

    public int getEmbellishmentsMetricsDataCount() {
        return embellishmentsManager.getEmbellishmentsMetricsDataCount();
    }

    /** A saved or shared image, with the edits made to it. */
    public void postEmbellishments(int index, CameraSource cameraSource, String shareImageSource,
                                   ImageData imageData, ImageViewSource imageView,
                                   MetricsActionType actionType, boolean isMultipleImages,
                                   boolean isTileImage, boolean isCollage, int nrPhotosCollage) {
        // Only imageData and actionType are required. A null cameraSource, shareImageSource or
        // imageView does not stop the post.
        if (imageData == null || actionType == null || !isDataCollectionAllowed()) {
            return;
        }
        // All arguments go unchanged to the manager, which holds the edits stored under index.
        embellishmentsManager.postEmbellishmentsMetrics(index, cameraSource, shareImageSource, imageData,
                imageView, actionType, isMultipleImages, isTileImage, isCollage, nrPhotosCollage);
    }
}
