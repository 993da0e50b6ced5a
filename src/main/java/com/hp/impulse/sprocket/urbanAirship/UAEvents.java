/*
 * Holds string constants for event names, a custom property and tags, plus builders for two tags
 * derived from input. The send and tag methods accept arguments but have empty bodies, so calling
 * them has no effect. For callers, only the constants and the builders produce anything, and that
 * is plain strings.
 */
package com.hp.impulse.sprocket.urbanAirship;

import android.content.Context;

import com.hp.impulselib.device.SprocketDeviceType;

import java.util.HashMap;

/**
 * Class to hold all urban airship event names and tags.
 */
public abstract class UAEvents {
    private static final String LOG_TAG = "UAEvents";

    // Events
    public static final String PRINT = "print";
    public static final String FIRMWARE_UP_TO_DATE = "firmware_up_to_date";
    public static final String DEVICE_CONNECTED = "device_connected";

    //custom PROPERTY
    public static final String COUNT = "count";

    // Tags
    private static final String SOCIAL_MEDIA_LOGGED_IN = "%s_logged_in";

    public static final String NUMBER_OF_EMBELLISHMENTS = "number_of_embellishments";
    public static final String BLUE_CARD_SCAN_COUNT = "blue_card_scans_count";
    public static final String EMBELLISHMENTS_ADDED = "embellishments_added";
    public static final String HELP_AND_HOW_TO = "help_and_how_to";
    public static final String FW_MODAL_DISMISS = "fw_modal_dismiss";

    /**
     * Fills the %s with the name as given: instagram gives instagram_logged_in, and a null name
     * gives null_logged_in.
     */
    public static String buildSocialMediaTag(String mediaName) {
        return String.format(SOCIAL_MEDIA_LOGGED_IN, mediaName);
    }

    /**
     * Maps each listed device type to its tag. IBIZA and HP200 share "sprocket 200", any other
     * type returns null, and a null deviceType throws NullPointerException at the switch.
     */
    public static String buildActiveDeviceTag(SprocketDeviceType deviceType) {
        switch (deviceType) {
            case IMPULSE: return "sprocket";
            case BAHAMA: return "sprocket plus";
            case MAUI: return "sprocket 2-in-1";
            case IBIZA:
            case HP200: return "sprocket 200";
            case HP400: return "sprocket 400";
            case HP600: return "sprocket studio plus";
            case LUZON: return "sprocket studio";
            case GRAND_BAHAMA: return "sprocket select";
        }
        return null;
    }

    /**
     * Like sendEventWithData, setTag and removeTag, the body is empty, so the context, the key and
     * any data are discarded.
     */
    public static void sendEvent(Context context, String urbanAirshipEventKey) {
        //Ignore
    }

    public static void sendEventWithData(Context context, String urbanAirshipEventKey, HashMap<String, Integer> data) {
        //Ignore
    }

    public static void setTag(String tag) {
        //Ignore
    }

    public static void removeTag(String tag) {
        //Ignore
    }
}
