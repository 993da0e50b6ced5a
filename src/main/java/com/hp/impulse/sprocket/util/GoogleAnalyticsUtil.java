/*
 * Supplies the fixed text used for analytics events (actions, categories, labels, custom metric
 * and dimension slots), plus static helpers that turn printer models and image source ids into
 * label text. Each string enum keeps its text in a final field that both getValue() and toString()
 * return, so a constant can be concatenated or passed where a String is expected. Listed printers
 * and SDK device types both reach the label through getDeviceTypeLabel(Constants.DeviceType). A
 * SprocketDevice uses its own switch over the SDK type instead. Unmatched models fall back to the
 * "HP sprocket" label.
 */
package com.hp.impulse.sprocket.util;

import com.hp.impulse.sprocket.model.Printer;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;

/**
 * Holds only nested enums and static helpers; it keeps no instance or shared state, so the helpers
 * can be called from any thread in any order.
 */
public class GoogleAnalyticsUtil {

    /**
     * Action text for events. The text does not identify a constant uniquely: ERROR,
     * FIRMWARE_UPGRADE_ERROR and CONNECTION_ERROR all carry "Error". Compare constants rather than
     * their strings when the distinction matters. BLANK carries the empty string.
     */
    public enum ActionName{
        BLANK(""),
        STARTED("Started"),
        START("Start"),
        PROCEED("Proceed"),
        SAVE("Save"),
        SAVE_FROM_DISMISS("SaveFromDismissEdits"),
        OK("OK"),
        COMPLETED("Completed"),
        SELECT("Select"),
        ERROR("Error"),
        SIGN_IN("SignIn"),
        CANCEL("Cancel"),
        VIEW_USER_GUIDE("View User Guide"),
        JOIN_SUPPORT_FORUM("Join Support Forum"),
        VISIT_SUPPORT_WEBSITE("Visit Support Website"),
        CONNECTED("Connected"),
        DISCONNECTED("Disconnected"),
        CAMERA_AUTO_SAVE("CameraAutoSave"),
        UPDATE_EDITOR_CONTENT_ON_WIFI_ONLY("Update Editor Content on Wi-Fi Only"),
        SWITCH("Switch"),
        CHECKSUM_ERROR("ChecksumError"),
        FIRMWARE_UPGRADE_MODAL_RECEIVES("Modal_Receives"),
        FIRMWARE_UPGRADE_MODAL_UPGRADE("Modal_Upgrade"),
        FIRMWARE_UPGRADE_MODAL_DISMISS("Modal_Dismiss"),
        FIRMWARE_UPGRADE_GET_FIRMWARE_UPGRADE("Get_Firmware_Upgrade"),
        FIRMWARE_UPGRADE_COMPLETE("Complete"),
        FIRMWARE_UPGRADE_ERROR("Error"),
        DELETE_ALL("Delete All"),
        PRINT("Print"),
        YES("Yes"),
        NO("No"),
        SOUND("Sound"),
        FLASH("Flash"),
        /**
         * These per-model actions end with the same model names that LabelName's printer labels
         * use, for example AUTO_OFF_IBIZA ends in "HP Sprocket 200", as IBIZA_PRINTER does. The
         * two enums only agree because the strings are written out twice.
         */
        AUTO_OFF_SPROCKET("Auto Off - HP sprocket"),
        AUTO_OFF_MAUI("Auto Off - Sprocket 2-in-1"),
        AUTO_OFF_BAHAMA("Auto Off - Sprocket Plus"),
        AUTO_OFF_IBIZA("Auto Off - HP Sprocket 200"),
        AUTO_OFF_LUZON("Auto Off - HP Sprocket Studio"),
        AUTO_OFF_GRAND_BAHAMA("Auto Off - HP Sprocket Select"),
        AUTO_SLEEP_IBIZA("Sleep Timer - HP Sprocket 200"),
        AUTO_SLEEP_LUZON("Sleep Timer - HP Sprocket Studio"),
        AUTO_SLEEP_GRAND_BAHAMA("Sleep Timer - HP Sprocket Select"),
        HOST_CONNECTION_ERROR("Host connection error"),
        GUEST_CONNECTION_ERROR("Guest connection error"),
        SEND_FILE_ERROR("Send file error"),
        TURN_ON("Turn On"),
        SKIP("Skip"),
        BUY_PAPER("Buy Paper"),
        WHAT_PAPER_SIZE("What Paper Size"),
        PREVIEW_DRAWER("Preview Drawer"),
        SIDEBAR_MENU("Sidebar Menu"),
        PRINTER_OFF_MODAL("PrinterOff Modal"),
        PRINT_QUALITY_TIPS("Print Quality Tips"),
        WILL_DO("Will do"),
        DOWNLOADED("Downloaded"),
        PAUSE_PRINT_IBIZA("Pause Print - HP Sprocket 200"),
        PAUSE_PRINT_LUZON("Pause Print - HP Sprocket Studio"),
        PAUSE_PRINT_GRAND_BAHAMA("Pause Print - HP Sprocket Select"),
        COLOR_IBIZA("Color - HP Sprocket 200"),
        COLOR_LUZON("Color - HP Sprocket Studio"),
        COLOR_GRAND_BAHAMA("Color - HP Sprocket Select"),
        DO_NOT_ALLOW("Don't Allow"),
        SHARE("Share"),
        SHARE_MULTI("ShareMulti"),
        RESET_PRINTER("Reset Printer"),
        SETUP_PRINTER("Set Up Printer"),
        PRINT_QUALITY_TIPS_AND_TRICKS("Print Quality Tips and Tricks"),
        REMOVING_REVEAL("Removing Reveal"),
        CHAT_WITH_SUPPORT("Chat With Support"),
        RECEIVED_SHARE("Received Share"),

        CREATE_SHARED_FOLDER("CreateSharedFolder"),
        STOP_SHARING("StopSharing"),
        SHARE_EVENT("ShareEvent"),
        COPY_TO_CLIPBOARD("CopyToClipboard"),
        INTRO("Intro"),
        EVENT_CREATE_FAILED("EventCreateFailed"),
        EVENT_JOIN_FAILED("EventJoinFailed"),
        SHOW_EVENT_DETAILS("ShowEventDetails"),
        SHOW_REJOIN_DIALOG("ShowRejoinDialog"),
        USER_REJOIN("UserRejoin"),
        USER_CREATE_NEW("UserCreateNew"),
        JOIN_FROM_URL("JoinFromURL"),
        SWITCH_DIALOG("SwitchDialog"),
        ALREADY_JOINED_SAME_URL("AlreadyJoinedSameURL"),
        JOIN_EVENT_EXPIRED("JoinEventExpired"),
        SHUTTER_PRESSED("ShutterPressed"),
        TOGGLE_SIZE("ToggleSize"),
        TOGGLE_TIPS("ToggleTips"),
        TIPS_NEXT("TipsNext"),
        TIPS_PREV("TipsPrev"),
        PRINT_COLLAGE("Print-Collage"),
        TOGGLE_ON("Toggle On"),
        TOGGLE_OFF("Toggle Off"),
        COLLAGE_DISABLED("Collage Disabled"),
        LEAVING_PREVIEW("Leaving Preview"),
        GO_BACK("Go Back"),
        FILTER("Filter"),
        CLEAR("Clear"),
        ENABLED_WITH_TOOLTIP("Enabled with Tooltip"),
        GALLERY("Gallery"),
        CAMERA("Camera"),

        TROUBLE_CONNECTING_LOCATION("Trouble Connecting Location"),
        LOCATION_DATA_NEEDED_FOR_PAIRING("Location Data Needed for Pairing"),
        LOCATION_DATA_NEEDED_FOR_PAIRING_NO_THANKS("Location Data Needed for Pairing - No, Thanks"),
        LOCATION_DATA_NEEDED_FOR_PAIRING_ALLOW("Location Data Needed for Pairing - Allow"),
        SOMETHING_WENT_WRONG("Something Went Wrong"),
        TROUBLE_CONNECTING("Trouble Connecting"),
        BLUETOOTH_OFF("Bluetooth Off"),
        BLUETOOTH_OFF_DISMISS("Bluetooth Off - Dismiss"),
        BLUETOOTH_OFF_TURN_ON("Bluetooth Off - Turn On"),
        BLUETOOTH_SETTINGS_ERROR("Bluetooth Settings Error"),
        PRINTER_CONNECTIONS_FULL("Printer Connections Full"),
        ENROLL_LATER("Enroll Later"),
        ENROLL_NOW("Enroll Now"),
        TERMS_AND_CONDITIONS("Terms and Conditions"),
        HOW_IT_WORKS("How it Works"),
        BACK_ENROLL("Back Enroll"),
        SUBMIT_ENROLL("Submit Enroll"),
        CLOSE_BUNDLE_INFO("Close Bundle Info"),
        NEED_HELP("Need Help"),
        BACK_HOW_IT_WORKS("Back How it Works"),
        INFO("Info"),
        EXIT_STATUS_WITH_CHANGES("Exit status with changes"),
        EXIT_STATUS_WITHOUT_CHANGES("Exit status without changes"),
        IGNORE_ENROLL_ALERT("Ignore Enroll Alert"),
        ADD_SHIPPING_ADDRESS("Add Shipping Address"),
        PROGRAM_HAS_ENDED("Program has ended"),
        REORDER("Reorder"),
        CONNECTION_FAIL("Connection Fail"),
        CONNECTION_ERROR("Error"),
        CONNECTION_SUCCESS("Connection Success"),

        //App Hints Metrics
        DISPLAY_APP_HINTS_ON("Toggle On - Display App Hints"),
        DISPLAY_APP_HINTS_OFF("Toggle Off - Display App Hints"),
        FEATURE_CARD_DONT_SHOW_AGAIN("Don't Show Again - Feature Card"),
        FEATURE_CARD_OK("OK - Feature Card"),
        RECOMMENDED_PHOTOS_EXPAND("Expand - Recommended Photos"),
        RECOMMENDED_PHOTOS_COLLAPSE("Collapse - Recommended Photos"),
        RECOMMENDED_PHOTOS_TRY_AGAIN("Try Again - Recommend Photos"),
        RECOMMENDED_PHOTOS_FAILED("Failed - Recommended Photos"),
        RECOMMENDED_PHOTOS_SELECT("Select - Recommended Photo"),
        RECOMMENDED_PHOTOS_TOOGLE_ON("Toggle On - Recommended Photos"),
        RECOMMENDED_PHOTOS_TOOGLE_OFF("Toogle Off - Recommended Photos");

        /**
         * Text sent for the action. This is separate from Enum.name(), which still returns the
         * identifier: SAVE_FROM_DISMISS.name() gives "SAVE_FROM_DISMISS", while getValue() gives
         * "SaveFromDismissEdits".
         */
        private final String name;

        ActionName(String s) {
            name = s;
        }

        public String getValue() { return name; }

        /**
         * Returning the text rather than the identifier means string concatenation and
         * String.valueOf produce the analytics text directly.
         */
        public String toString() {
            return this.name;
        }
    }

    /**
     * Category text for events. Some strings also appear in other enums (PRINT is "Print" here and
     * in ActionName and LabelName), but the types differ, so a CategoryName cannot be passed where
     * an ActionName is expected.
     */
    public enum CategoryName {
        HELP_LINKS("Help Links"),
        CAMERA_DIRECTION("CameraDirection"),
        VIDEO_RECORDER("Video Recorder"),
        PRINTER_CONNECTED("PrinterConnected"),
        PRINTER_NOT_CONNECTED("PrinterNotConnected"),
        PRINT("Print"),
        PRINT_JOB("PrintJob"),
        PRINT_JOB_ERROR("PrintJobError"),
        PHOTO("Photo"),
        SHARE("Share"),
        SOCIAL_SIGN_IN("SocialSignIn"),
        AUTH_REQUEST("Auth Request"),
        DISMISS_EDITS("DismissEdits"),
        SAVE_PROJECT("SaveProject"),
        PREFERENCES("Preferences"),
        PHOTO_GALLERY_CATEGORY("PhotoGalleryMode"),
        FIRMWARE_UPGRADE("FirmwareUpgrade"),
        PRINT_QUEUE_ACCESS("Print Queue Access"),
        PRINT_QUEUE_MENU("Print Queue Menu"),
        PRINT_QUEUE_PREVIEW("Print Queue Preview"),
        WATERMARKING_CATEGORY("Watermarking"),
        CAMERA_FLASH("CameraFlash"),
        CAMERA_TIMER("CameraTimer"),
        PHOTOBOOTH("Photobooth"),
        CUSTOM_STICKER_CONFIRM("Custom Sticker Confirm"),
        CUSTOM_STICKER_TUTORIAL("Custom Sticker Tutorial"),
        PRINTER_SETTINGS("Printer Settings"),
        PAPER_NOTIFICATION_CATEGORY("Paper Notification"),
        PREVIEW_PICKER("Preview Picker"),
        FINE_TUNE_YOUR_PRINTS("Fine-tune your prints"),
        CLOUD_ASSETS_STATUS("Cloud Assets Status"),
        RECEIVED_SHARE("Received Share"),
        QUEUE("Queue"),
        GSF("GSF"),
        CAMERA_ACTION("CameraAction"),
        PHOTO_ID("PhotoID"),
        COLLAGE("Collage"),
        PREVIEW_UI("Preview UI"),
        TAG("Tag"),
        CONNECTIVITY_ERROR("Connectivity Error"),
        BUNDLE_PILOT("Bundle Pilot"),
        BLE("Bluetooth LE"),

        // App Hints Metrics
        FEATURE_CARD("Feature Card"),
        RECOMMENDED_PHOTOS("Recommended Photos");

        /**
         * Display text for the category, returned unchanged by getValue() and toString().
         * Enum.name() still gives the identifier, e.g. "PHOTO_GALLERY_CATEGORY" rather than
         * "PhotoGalleryMode".
         */
        private final String name;

        CategoryName(String s) {
            name = s;
        }

        public String getValue() { return name; }

        public String toString() {
            return this.name;
        }
    }

    /**
     * Pairs a numeric slot index with a readable name for a custom metric. The two constants use
     * indexes 1 and 2, so each metric has its own slot number. Any new constant needs an index
     * different from these to avoid sharing a slot.
     */
    public enum CustomMetric {
        PRINT_COUNT(1, "Print Count"),
        SCAN_COUNT(2, "Scan Count");

        private final int index;
        private final String name;

        CustomMetric(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Custom dimension slots, built like CustomMetric with an index and a name. Its single
     * constant uses index 1, the same number as PRINT_COUNT, but in a different enum.
     */
    public enum CustomDimension {
        SMARTSHEET_CALIBRATION_COMPLIANCE(1, "Smartsheet Calibration Compliance");

        private final int index;
        private final String name;

        CustomDimension(int index, String name) {
            this.index = index;
            this.name = name;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Label text for events. Unlike ActionName and CategoryName, one constant here carries null
     * instead of a string.
     */
    public enum LabelName{
        /**
         * NULL stores null, so its getValue() and toString() both return null, and concatenating
         * it yields "null". BLANK, by contrast, returns the empty string.
         */
        NULL(null),
        PRINT_BUTTON("PrintButton"),
        SHARE_BUTTON("ShareButton"),
        BACK("Back"),
        SELFIE("Selfie"),
        PRINT("Print"),
        DEVICE_INFO("DeviceInfo"),
        X("X"),
        SAVE_FROM_PREVIEW("SaveFromPreview"),
        SAVE_FROM_PREVIEW_MULTI("SaveFromPreview-Multi"),
        USER_IS_ON_WHEN_PRINTER_CONNECTS("user is on when printer connects"),
        ON("On"),
        OFF("Off"),
        LIST("List"),
        GRID("Grid"),
        NONE("None"),
        THREE_SECONDS("3s"),
        TEN_SECONDS("10s"),
        BLANK(""),
        SINGLE_MODE("Single Mode"),
        PHOTOBOOTH_MODE("Photobooth Mode"),
        AUTO("Auto"),
        TEN_MIN("10 mins"),
        FIVE_MIN("5 mins"),
        THREE_MIN("3 mins"),
        ONE_HOUR("1 hour"),
        TWO_HOUR("2 hours"),
        FIVE_HOUR("5 hours"),
        ALWAYS_ON("Always On"),
        ALWAYS_AWAKE("Always Awake"),
        MAUI_PRINTER("Sprocket 2-in-1"),
        BAHAMA_PRINTER("Sprocket Plus"),
        IMPULSE_PRINTER("HP sprocket"),
        IBIZA_PRINTER("HP Sprocket 200"),
        /**
         * In the shown helpers this label is reached only through
         * getDeviceTypeLabel(Constants.DeviceType), via its SPROCKET_HP600 case.
         */
        HPRT("HP Sprocket 600"),
        LUZON_PRINTER("HP Sprocket Studio"),
        GRAND_BAHAMA_PRINTER("HP Sprocket Select"),
        PRE_PRINT("Pre-Print"),
        SCANNING("Scanning"),
        SELECT_YOUR_DEVICE("Select Your Device"),
        SHARE("Share"),
        SAVE("Save"),
        EDIT("Edit"),
        EXIT_PREVIEW("Exit Preview"),
        ACCEPT("Accept"),
        CANCEL("Cancel"),
        COLOR_DEFAULT("Default"),
        COLOR_INDIGO("Indigo"),
        COLOR_BLUE("Blue"),
        COLOR_PURPLE("Purple"),
        COLOR_PINK("Pink"),
        COLOR_YELLOW("Yellow"),
        COLOR_GREEN("Green"),
        GALLERY("Gallery"),
        FACEBOOK("Facebook"),
        INSTAGRAM("Instagram"),
        GOOGLE("Google"),
        QZONE("Qzone"),
        PREVIEW("Preview"),
        ERROR("Error"),
        SAVED("Saved"),
        SHARED("Shared"),
        PRINTED("Printed"),
        DURATION("duration"),
        NA("NA"),
        CAMERA_MODE("Camera Mode"),
        PHOTO_ID("Photo ID"),
        OK("OK"),
        CLOSE("Close"),

        SAVE_COLLAGE("Save Collage"),
        EXIT_DONT_SAVE("Exit Don't Save"),
        COLLAGE("Collage"),
        PAGE_COUNT("page count"),
        ORDER("order"),
        ACCEPTED("Accepted"),
        DENIED("Denied"),
        FAILED("Failed"),
        CONNECTED("Connected"),
        MAX_TRIES("Max attempts tried"),
        PHOTOBOOTH("Photobooth"),
        SINGLE("Single"),
        MULTISELECTION("Multiselection"),
        PHOTOS("Photos");

        /**
         * Label text, possibly null (see NULL), returned unchanged by getValue() and toString().
         */
        private final String name;

        LabelName(String s) {
            name = s;
        }

        public String getValue() { return name; }

        public String toString() {
            return this.name;
        }
    }

    /**
     * Reads the SDK device type once and maps six SDK types (MAUI, BAHAMA, IMPULSE, IBIZA,
     * GRAND_BAHAMA, LUZON) to their printer label, e.g. IBIZA gives "HP Sprocket 200". A null
     * device, or a null device type reaching the switch, throws NullPointerException. Any other
     * SDK type takes the default branch.
     */
    public static String getPrinterLabel(SprocketDevice device)
    {
        switch(device.getDeviceType()){
            case MAUI:
                return LabelName.MAUI_PRINTER.getValue();
            case BAHAMA:
                return LabelName.BAHAMA_PRINTER.getValue();
            case IMPULSE:
                return LabelName.IMPULSE_PRINTER.getValue();
            case IBIZA:
                return LabelName.IBIZA_PRINTER.getValue();
            case GRAND_BAHAMA:
                return LabelName.GRAND_BAHAMA_PRINTER.getValue();
            case LUZON:
                return LabelName.LUZON_PRINTER.getValue();
            default:
                // The fallback is the same text as the IMPULSE case, so an unmatched type is
                // reported as "HP sprocket" rather than as an empty or null label.
                return LabelName.IMPULSE_PRINTER.getValue();
        }
    }

    /** The label of a listed printer, by its model. */
    public static String getPrinterLabel(Printer printer)
    {
        // Delegates to the Constants.DeviceType mapping, so listed printers get the same labels as
        // SDK types converted there, including the HP 600 label. A null printer throws
        // NullPointerException here.
        return getDeviceTypeLabel(printer.getDeviceType());
    }

    /**
     * Maps the app-level device type to the printer label text, e.g. SPROCKET_HP600 gives "HP
     * Sprocket 600" and SPROCKET_SELECT gives "HP Sprocket Select". Switching on a null enum value
     * throws NullPointerException, so callers must pass a non-null type. Types without a case get
     * the "HP sprocket" text.
     */
    public static String getDeviceTypeLabel(Constants.DeviceType deviceType)
    {
        switch(deviceType){
            case SPROCKET_2_IN_1:
                return LabelName.MAUI_PRINTER.getValue();
            case SPROCKET_PLUS:
                return LabelName.BAHAMA_PRINTER.getValue();
            case SPROCKET:
                return LabelName.IMPULSE_PRINTER.getValue();
            case SPROCKET_200:
                return LabelName.IBIZA_PRINTER.getValue();
            case SPROCKET_HP600:
                return LabelName.HPRT.getValue();
            case SPROCKET_SELECT:
                return LabelName.GRAND_BAHAMA_PRINTER.getValue();
            case SPROCKET_STUDIO:
                return LabelName.LUZON_PRINTER.getValue();
            default:
                return LabelName.IMPULSE_PRINTER.getValue();
        }
    }

    /**
     * Converts an SDK type to the app-level type first, then reuses the switch above. The label
     * for a given SDK type therefore depends on what Constants.DeviceType.fromSprocketDeviceType
     * returns for it.
     */
    public static String getDeviceTypeLabel(SprocketDeviceType type)
    {
        return getDeviceTypeLabel(Constants.DeviceType.fromSprocketDeviceType(type));
    }


    /**
     * Maps a numeric image source id to a label constant: 2 gives INSTAGRAM, 4 gives FACEBOOK, and
     * every other value, including 0 and negatives, gives BLANK. It returns the constant rather
     * than its text, so the caller chooses getValue() or toString(). For BLANK either one yields
     * "".
     */
    public static LabelName getImageSourceLabel(int imageSourceTypeId)
    {
        switch (imageSourceTypeId){
            case 2:
                return LabelName.INSTAGRAM;
            case 4:
                return LabelName.FACEBOOK;
            default:
                return LabelName.BLANK;
        }
    }
}
