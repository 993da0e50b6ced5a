/*
 * Holds app-wide constants and small enums: preference and intent-extra keys, broadcast action
 * names, format and regex patterns, numeric limits and device codes. Because this is an interface,
 * every field is implicitly public static final and every nested enum is implicitly static, so
 * callers read them directly or by implementing the interface. DeviceType translates between
 * integer codes, display labels and the library's SprocketDeviceType. FirmwareApplyUpdateStatus
 * saves and restores a firmware-update prompt state through StoreUtil under the FW_APPLY_UPDATE
 * key, with getCurrentStatus and setCurrentStatus as the paired read and write.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.graphics.Color;

import com.hp.impulselib.device.SprocketDeviceType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public interface Constants {

    /** Generic Constants **/
    String SCAN_RETRIES = "SCAN_RETRIES";
    long SUPPLY_BUNDLE_INVALID_DATE = -1;
    //Sprocket
    String SPROCKET = "sprocket";
    //Application Preferences
    String PREF_INBOX = "INBOX_NEW_MESSAGES";
    int TIME_LIMIT = 2000;
    //Video Extension for instagram
    String INSTAGRAM_VIDEO_URL_POSTFIX = "&_nc_rid";
    //Url Format file://%s
    String URI_FORMAT = "file://%s";
    String TEMPLATES_FOLDER = "SprocketTemplates";
    String ASSETS_FOLDER = "AssetsFolder";
    String CAMERA = "Camera";
    int NUMBER_OF_PHOTOS_SPINNER = 6;
    int NUMBER_OF_LOCATIONS = 1;
    //How much time dpes it take to do the animation for device selector.
    int DEVICE_SELECTOR_ANIMATION_DURATION = 250;

    //Banner
    String MOTHERS_DAY_LAST_DAY = "13/05/2021";

    String JPEG_FILE_FORMAT = ".jpg";

    String FIRST_TIME_OPEN_APP_KEY = "first_time_open_app";
    String FIRST_TIME_RUN_UA_AUTOPILOT="first_time_run_ua_autopilot";
    String AMOUNT_PRINTS_FOR_APP_REVIEW = "amount_prints_for_app_review";
    String NEVER_ASKED_FOR_REVIEW = "never_asked_for_review";
    String APP_REVIEW_INVALIDATE_ERROR = "app_review_invalidate_error";

    String UPDATE_NOTICE_OPEN_APP_KEY = "update_notice_open";
    String CUSTOM_INAPP_MESSAGE_TYPE_KEY = "InAppMessageType";

    String SHARED_OUTPUT_FILE = "shared_output_file";

    String SHOW_NEW_MODAL_REVEAL_WILL_BE_DEPRECATED = "SHOW_NEW_MODAL_REVEAL_WILL_BE_DEPRECATED";

    //Calibration Methods
    String MODAL_IS_BEING_SHOWN = "MODAL_IS_BEING_SHOWN";
    String PAGES_INCREMENT_LAST_CALIBRATION = "pages_increment_last_calibration";
    String PAPER_SIZE_CHECK = "paper_size_check";

    //Activities extras
    String HAS_FIRMWARE_UPGRADE = "HAS_FIRMWARE_UPGRADE";
    /**
     * The question mark is part of the key, so any lookup must use this exact string, not a
     * spelling derived from the constant name.
     */
    String IS_GO_TO_PRINT_CHECKED = "IS_GO_TO_PRINT_CHECKED?";
    String IS_USER_CLICKED_NO_THANKS = "IS_USER_CLICKED_NO_THANKS";
    int GO_TO_PRINT_POPUP_FINAL_COUNT = 20;
    String GO_TO_PRINT_POPUP_CURRENT_COUNT = "GO_TO_PRINT_POPUP_CURRENT_COUNT";

    String SKIP_OOBE = "SKIP_OOBE";
    String HAS_DEBUG_ARGS = "HAS_DEBUG_ARGS";
    String SNACKBAR_EVENT_FRAMES = "SNACKBAR_EVENT_FRAMES";
    String SNACKBAR_EVENT_STICKERS = "SNACKBAR_EVENT_STICKERS";
    String DISABLE_CLOUD_ASSETS = "DISABLE_CLOUD_ASSETS";


    //QueueActivity
    int QUEUE_MAX_PRINT_COUNT = 20;
    String QUEUE_ITEM_STATUS_CHANGE_ID_EXTRA = "queue_item_status_change_id_extra";
    String QUEUE_ITEM_STATUS_CHANGE_STATUS_EXTRA = "queue_item_status_change_status_extra";
    String QUEUE_ITEM_STATUS_CHANGE = "queue_item_status_change";

    //Tooltips
    String HANDLER_PHOTOBOOTH_MODAL = "HANDLER_PHOTOBOOTH_MODAL";
    String HANDLER_COLLAGE_MODAL = "HANDLER_COLLAGE_MODAL";
    String HANDLER_GALLERY_TOOLTIP = "HANDLER_GALLERY_TOOLTIP";
    String HANDLER_EDIT_PHOTO_TOOLTIP = "HANDLER_EDIT_PHOTO_TOOLTIP";
    String HANDLER_FIT_PHOTO_TOOLTIP = "HANDLER_FIT_PHOTO_TOOLTIP";
    String HANDLER_FIT_FILL_PHOTO_TOOLTIP = "HANDLER_FIT_FILL_PHOTO_TOOLTIP";
    String HANDLER_VIEW_FOLDERS_TOOLTIP = "HANDLER_VIEW_FOLDERS_TOOLTIP";
    String HANDLER_PRINT_PHOTO_TOOLTIP = "HANDLER_PRINT_PHOTO_TOOLTIP";
    String HANDLER_FACEBOOK_TOOLTIP = "HANDLER_FACEBOOK_TOOLTIP";
    String HANDLER_INSTAGRAM_TOOLTIP = "HANDLER_INSTAGRAM_TOOLTIP";

    double IMAGE_PHOTOBOOTH_RATIO = 7.7;
    /**
     * The leading space is part of the value, so appending it to a source label such as "Camera"
     * gives "Camera Tag".
     */
    String PRINT_METRICS_PHOTO_SOURCE_TAG = " Tag";

    int BASE_RATIO = 300;

    String PRINTING_ERROR = "printing_error";
    String PRINTING_ERROR_EXTRA_EXCEPTION = "printing_error_extra_exception";
    String PRINTING_ERROR_EXTRA_SPROCKET_DEVICE = "printing_error_extra_sprocket_device";


    String OOBE_FLOW_GSF = "oobe_flow_gsf";

    String GSF_INVITE_SHARE_TOKEN = "gsf_invite_share_token";
    String GSF_INVITE_SHARE_ERROR = "gsf_invite_share_error";

    String CALIBRATION_COMPLIANCE_GOOD = "Good User";
    String CALIBRATION_COMPLIANCE_BAD = "Bad User";
    String CALIBRATION_COMPLIANCE_UNSUPPORTED = "Unsupported Device";
    String SMARTSHEET_CALIBRATION_COMPLIANCE = "smartsheet_calibration_compliance";
    String DEVICE_ID = "device_id";
    int SMARTSHEET_PRINTS_BEFORE_FIRST_NOTIFICATION = 10;
    int SMARTSHEET_PRINTS_BETWEEN_NOTIFICATIONS = 20;
    /**
     * The key text says calibration while the constant name says smartsheet; only the string is
     * ever compared, so the constant can be renamed but the text must stay as it is.
     */
    String IS_SMARTSHEET_NOTIFICATION_FIRED = "is_calibration_notification_fired";
    String JOIN_POPUP_SHOW = "join_popup_show";
    String PRECUT_PRINTER_POPUP_SHOW = "precut_printer_popup_show";
    String SMARTSHEET_NOTIFICATIONS_COUNTER = "smartsheet_notifications_counter";

    String ANALYTICS_ALLOWED = "analytics_allowed";
    String METRICS_DATA_ALLOWED = "metrics_data_allowed";

    String DATE_FORMAT_QUEUEITEM = "MMM dd, h:mm a";

    //Queue Actions
    String QUEUE_ACTION_PRINT = "queue_action_print";
    String QUEUE_ACTION_PRINT_ITEM = "queue_action_print_item";
    String QUEUE_ACTION_PRINT_ITEM_EXTRA = "queue_action_print_item_extra";
    String QUEUE_ACTION_STOP_PRINT_ITEM = "queue_action_stop_print_item";

    //Queue Events
    String QUEUE_ITEM_ADDED = "queue_print_job_added";
    String QUEUE_ITEM_ADDED_EXTRA = "queue_print_job_added_extra";
    String QUEUE_ITEM_REMOVED = "queue_print_job_removed";
    String QUEUE_ITEM_REMOVED_EXTRA = "queue_print_job_removed_extra";
    String QUEUE_SIZE_CHANGED = "queue_size_changed";
    String QUEUE_SIZE_CHANGED_EXTRA = "queue_size_changed_extra";

    String QUEUE_CURRENT_SENDING_PROGRESS = "queue_current_sending_progress";
    String QUEUE_CURRENT_SENDING_PROGRESS_EXTRA = "queue_current_sending_progress_extra";
    String QUEUE_PRINT_JOB_FINISHED = "queue_print_job_finished";
    String QUEUE_FINISH_PRINTING = "queue_finish_printing";
    String QUEUE_START_PRINTING = "queue_start_printing";
    String QUEUE_PAUSED_PRINTING = "queue_paused_printing";
    String QUEUE_EXTRA_HARDWARE_UNPAUSE = "queue_extra_hardware_unpause";
    String QUEUE_PRINT_HISTORY_CHANGED = "queue_print_history_changed";

    /** Device Listener Actions **/
    String DEVICE_STATUS = "device_status";
    String DEVICE_STATUS_EXTRA_ERROR = "device_status_extra_error";

    /** Generic Broadcast events **/
    String BROADCAST_FIVE_MINUTES = "broadcast_five_minutes";

    /** Generic Broadcast events **/
    String BROADCAST_FIRMWARE_START = "broadcast_firmware_start";
    String BROADCAST_FIRMWARE_UPDATED = "broadcast_firmware_updated";

    /** File Upload Listener Actions **/
    String BROADCAST_FILEUPLOAD_ONERROR = "broadcast_fileupload_onerror";
    String BROADCAST_FILEUPLOAD_ONERROR_EXTRA_ERROR = "broadcast_fileupload_onerror_extra_error";
    String BROADCAST_FILEUPLOAD_ONCOMPLETE = "broadcast_fileupload_oncomplete";
    String BROADCAST_FILEUPLOAD_ONPROGRESS = "broadcast_fileupload_onprogress";
    String BROADCAST_FILEUPLOAD_ONPROGRESS_EXTRA_FLOAT = "broadcast_fileupload_onprogress_extra_float";

    String APPLICATION_SETTING_CHANGED = "APPLICATION_SETTING_CHANGED";
    String RECOMMEND_SETTING_ENABLED_CHANGED = "RECOMMEND_SETTING_ENABLED_CHANGED";

    /** Application Intents Actions **/
    String ACTION_INBOX_NEW_MESSAGE = "com.urbanairship.VIEW_RICH_PUSH_INBOX";
    String ACTION_INBOX_EMPTY = "INBOX_EMPTY";

    String OOBE_FLOW_ENDED = "oobe_flow_ended";
    String CONNECT_TO_PRINTER = "CONNECT_TO_PRINTER";
    String FULL_EXPERIENCE_MODAL_SHOWN = "FULL_EXPERIENCE_MODAL_SHOWN";
    String PRINTER_NAME = "PRINTER_NAME";

    String GALLERY_PERMISSION_MODAL = "GALLERY_PERMISSION_MODAL";

    String DO_NOT_SHOW_PERMISSION_SCREEN = "DO_NOT_SHOW_PERMISSION_SCREEN";

    String APP_COMING_FROM_BACKGROUND = "APP_COMING_FROM_BACKGROUND";

    String INVALID_CHARACTER = ".+\u00d7\u00f7=/-\u00a3\u00a5\u00a4\u00a7$%&\u20ac\u2206\u2211\u20a4\u20a9\u00a4\u00ab\u00a2\u00bf#+\u00d7\u00f7=/\u20ac\u00a3\u00a5\u20a9!@#$%^&*()-'\":;,?`~\\|<>{}[]\u00b0\u2022\u25cb\u25cf\u25a1\u25a0\u2664\u2661\u25c7\u2667\u2606\u25aa\u00a4\u300a\u300b\u00a1\u00bf?\uffe0\u00b7 ";
    String ESPRESSO_TEST_TAG = "espressoTag";

    String NO_SPACE_ID = "ua_no_space";
    String NO_SPACE_INAPP_TYPE_VALUE = "no_space_type";
    String IMAGE_RECEIVED_INAPP_TYPE_VALUE = "image_received_type";

    // Avoid Photo ID modal disclaimer.
    String PHOTO_ID_DISCLAIMER_KEY = "avoidPhotoIDDisclaimerModal";

    String IS_OUT_OF_PAPER_NOTIFICATION_FIRED = "is_out_of_paper_notification_fired";

    int FIXED_WIDTH = 2;

    int TILE_OF_NINE = 9;
    int TILE_OF_FOUR = 4;

    String PHOTO_ID_SHOW_HELP = "photo_id_help";
    String PHOTO_ID_PHOTO_SIZE = "photo_id_photo_size";

    String CATALOG_UPDATE_ID = "ua_catalog_update";
    String USE_SMARTSHEED_ID = "ua_use_smartsheet";
    String IN_APP_MESSAGE_ID = "ua_in_app_message";
    String BUY_MORE_PAPER_ID = "ua_buy_now";
    String BUY_MORE_PAPER_BUTTON_ACTION_ID = "buy_now";


    String CATALOG_UPDATE_INAPP_TYPE_VALUE = "catalog_update_type";
    String USE_SMARTSHEET_TYPE_VALUE = "use_smartsheet_type";
    String BUY_PAPER_INAPP_TYPE_VALUE = "buy_paper_type";

    String CLOUD_ASSETS_UPDATE_COMPLETE_DOWNLOAD = "cloud_assets_update_complete_download";
    String CLOUD_ASSETS_UPDATE_PARTIAL_DOWNLOAD = "cloud_assets_update_partial_download";
    String CLOUD_ASSETS_DOWNLOADING = "cloud_assets_downloading";


    String CLOUD_ASSETS_MESSAGE_DOWNLOADING_OVER_CELLULAR = "cloud_assets_message_downloading_over_cellular";
    String CLOUD_ASSETS_MESSAGE_NO_NETWORK = "cloud_assets_message_no_network";
    String CLOUD_ASSETS_MESSAGE_IF_DOWNLOADING = "cloud_assets_message_if_downloading";
    String CAS_LOCK_DB = "cas_lock_db";
    String CAS_RETRY_COUNT = "cas_retry_count";

    String PRIVACY_TERMS_ACCEPTED = "privacy_terms_accepted";

    String PHOTOFIX_HIGH_FILE = "photofix_high_file";
    String PHOTOFIX_LOW_FILE = "photofix_low_file";

    String SMARTSHEET_SCAN_COUNT = "smartsheet_scan_count";

    String CUSTOM_INAPP_MESSAGE_BUTTON_TEXT = "custom_inapp_message_button_text";
    String CUSTOM_INAPP_MESSAGE_BUTTON_ACTION = "custom_inapp_message_button_action";
    String CUSTOM_INAPP_MESSAGE_DRAWABLE_ICON = "custom_inapp_message_drawable_icon";
    String CUSTOM_INAPP_MESSAGE_ICON = "custom_inapp_message_icon";
    String OS_TYPE = "os_type";
    String APP_VERSION = "app_version";
    String OPEN_EXTERNAL_URL_URBAN_AIRSHIP_ACTION = "^u";
    String COUNTRY_CODE = "country_code";
    String DEVICE_TYPE_KEY = "device_type_key";
    String DEVICE_METRICS_PREFIX_KEY = "device_metrics";


    String INSTALL_ARCORE_AFTER_SETUP = "INSTALL_ARCORE_AFTER_SETUP";

    String RECENT_PRINTER = "recent_printer";

    /**
     * parseColor runs once, when the interface is first initialized; a six-digit hex string yields
     * an opaque ARGB int, here 0xFF008000.
     */
    int GREEN_COLOR = Color.parseColor("#008000");
    int GREY_COLOR = 0;

    String ADD_PRINTER_LOCATION_MODAL = "ADD_PRINTER_LOCATION_MODAL";

    String FW_APPLY_UPDATE = "fw_apply_update";
    String SCAN_STICKER = "ScanSticker";
    int BATTERY_LEVEL_BEFORE_FW_UPGRADE = 25;
    String HP_PRINTER_ERROR = "hp_printer_error";
    String AMOUNT_SUCCESS_PRINTS = "amount_success_prints";

    /**
     * 0x85 is 8 * 16 + 5 = 133 decimal, the number in the name.
     */
    int GATT_ERROR_133 = 0x85;
    String IMAGE_DIRECTORY = "imageDir";

    /**
     * SimpleDateFormat-style pattern in which the quoted T and Z are literal text, so formatting
     * always writes a fixed 'Z' and no zone offset is written or parsed; the formatter's own time
     * zone decides the clock fields.
     */
    String DATE_PATTERNS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    int IMAGE_MIN_RATIO = 1;
    String EMAIL_PATTERN = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";

    int CANVAS_SIZE_900 = 900;
    int CANVAS_SIZE_600 = 600;
    String SIX_TIMES = "SIX_TIMES";
    String THIRD_TIMES = "THIRD_TIMES";

    String INSTAGRAM_LOGOUT_REQUEST = "instagram_logout_request";
    String IS_FROM_DELETE_ACCOUNT_FLOW = "is_from_delete_account_flow";

    enum SupplyBundleAction {
        EXECUTING(0),
        DONE(1);

        private final int status;

        SupplyBundleAction(int value) {
            this.status = value;
        }
    }

    enum CheckFirmwareStatus {
        READY(0),
        EXECUTING(1),
        DONE(2);

        private final int status;

        CheckFirmwareStatus(int value) {
            this.status = value;
        }
    }

    enum StatusFirmwareBackground {
        ENABLED(0),
        NOT_ENABLED(1),
        UNAVAILABLE(2);

        private final int status;

        StatusFirmwareBackground(int value) {
            this.status = value;
        }
    }

    /**
     * Each constant carries a unique integer code and a display label. The codes are not in
     * declaration order: SPROCKET_400 is 7 but is declared before SPROCKET_STUDIO at 5. Because of
     * this, ordinal() cannot stand in for getValue().
     */
    enum DeviceType {
        UNDEFINED(0, ""),
        SPROCKET(1, "HP sprocket"),
        SPROCKET_2_IN_1(2, "Sprocket 2-in-1"),
        SPROCKET_PLUS(3, "Sprocket Plus"),
        SPROCKET_200(4, "HP Sprocket 200"),
        SPROCKET_400(7, "HP Sprocket 400"),
        SPROCKET_STUDIO(5, "HP Sprocket Studio"),
        SPROCKET_SELECT(6, "HP Sprocket Select"),
        SPROCKET_HP600(8, "HP Sprocket Studio Plus");

        private final int value;
        private final String name;

        DeviceType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }
        /**
         * Returns the label passed to the constructor; the built-in name() still returns the
         * identifier, for example SPROCKET_HP600.
         */
        public String getName() {
            return name;
        }

        /**
         * Linear scan over values(); since the codes are unique, at most one constant matches.
         * fromInt(7) gives SPROCKET_400, while an unknown code such as 9 falls back to UNDEFINED,
         * which is also what code 0 maps to.
         */
        public static DeviceType fromInt(int value) {
            for(DeviceType type : DeviceType.values()) {
                if(type.getValue() == value) {
                    return type;
                }
            }
            return UNDEFINED;
        }

        /**
         * A null argument throws NullPointerException at the switch. Any library type without a
         * case below maps to UNDEFINED.
         */
        public static DeviceType fromSprocketDeviceType(SprocketDeviceType sprocketDeviceType) {
            switch (sprocketDeviceType) {
                case MAUI: {
                    return SPROCKET_2_IN_1;
                }
                case BAHAMA: {
                    return SPROCKET_PLUS;
                }
                case IMPULSE: {
                    return SPROCKET;
                }
                // IBIZA has no body of its own and falls through to HP200's case, so both map to
                // SPROCKET_200.
                case IBIZA:
                case HP200: {
                    return SPROCKET_200;
                }
                case HP400: return SPROCKET_400;
                case LUZON: {
                    return SPROCKET_STUDIO;
                }
                case GRAND_BAHAMA: {
                    return SPROCKET_SELECT;
                }
                case HP600: return SPROCKET_HP600;
                default: return UNDEFINED;
            }
        }

    }

    /**
     * Used as a membership set: contains(30) is true and contains(20) is false. It is a single
     * HashSet in a static field, so every reader shares the same instance.
     */
    Set<Integer> WHEN_SEND_BUY_PAPER_INAPP_NOTIFICATION
            = new HashSet<>(Arrays.asList(10, 30, 50));

    /**
     * Only MUST_SHOW is built with mustShowModal true. The fields are not final and have public
     * setters, so setStatus or setMustShowModal changes the one shared constant for the whole
     * process. After such a change, fromInt and setCurrentStatus work with the new code.
     */
    enum FirmwareApplyUpdateStatus {
        DO_NOT_SHOW(-1, false),
        FIRST_APP_LAUNCH(1, false),
        SECOND_APP_LAUNCH(2, false),
        MUST_SHOW(3, true),
        WAITING(4, false);

        private int status;
        private boolean mustShowModal;
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean mustShowModal() {
            return mustShowModal;
        }

        public void setMustShowModal(boolean mustShowModal) {
            this.mustShowModal = mustShowModal;
        }

        FirmwareApplyUpdateStatus(int status, boolean mustShowModal) {
            this.status = status;
            this.mustShowModal = mustShowModal;
        }

        /**
         * Matches on each constant's current status code. Any unmatched value, such as 0 or a code
         * that was never saved, yields DO_NOT_SHOW, the same result as its own code -1.
         */
        public static FirmwareApplyUpdateStatus fromInt(int value) {
            for(FirmwareApplyUpdateStatus status : values()) {
                if(status.getStatus() == value) {
                    return status;
                }
            }
            return DO_NOT_SHOW;
        }

        /**
         * Every branch assigns MUST_SHOW, so any non-null input returns MUST_SHOW. A null input
         * throws NullPointerException at the switch before the initial assignment can be returned.
         */
        public static FirmwareApplyUpdateStatus getNextSate(FirmwareApplyUpdateStatus firmwareApplyUpdateState) {
            FirmwareApplyUpdateStatus nextState = MUST_SHOW;
            switch (firmwareApplyUpdateState) {
                case DO_NOT_SHOW:
                    nextState = MUST_SHOW;
                    break;
                case FIRST_APP_LAUNCH:
                    nextState = MUST_SHOW;
                    break;
                case SECOND_APP_LAUNCH:
                    nextState = MUST_SHOW;
                    break;
                case MUST_SHOW:
                    nextState = MUST_SHOW;
                    break;
                case WAITING:
                    nextState = MUST_SHOW;
                    break;
            }

            return nextState;
        }

        /**
         * Reads the int stored under FW_APPLY_UPDATE, passing DO_NOT_SHOW's code -1 as the
         * fallback, and maps it through fromInt. For example, after setCurrentStatus(WAITING)
         * stores 4, this returns WAITING.
         */
        public static FirmwareApplyUpdateStatus getCurrentStatus(Context contex) {
            FirmwareApplyUpdateStatus state = fromInt(StoreUtil.getValue(FW_APPLY_UPDATE, DO_NOT_SHOW.getStatus(), contex));
            Log.d("SPROCKET_LOG", "FirmwareApplyUpdateStatus:getCurrentStatus:249 FW_UPGRADE " + state);
            return state;
        }

        /**
         * Only the integer code is stored, not the modal flag, so after a read the flag comes from
         * the enum constant itself.
         */
        public static void setCurrentStatus(FirmwareApplyUpdateStatus applyUpdateState, Context context) {
            Log.d("SPROCKET_LOG", "FirmwareApplyUpdateStatus:setCurrentStatus:254 FW_UPGRADE " + applyUpdateState);
            StoreUtil.savePair(FW_APPLY_UPDATE, applyUpdateState.getStatus(), context);
        }
    }

}
