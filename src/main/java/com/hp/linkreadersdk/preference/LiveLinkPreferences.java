/*
 * Static helpers around the app's default SharedPreferences, with the key names as public
 * constants. Writers commit with apply(), so later reads in the same process see the new value at
 * once while the disk write happens in the background. The private update and read helpers take no
 * action on a null Context: writes are skipped and reads return the caller's default. Several
 * public updaters call PreferenceManager directly and have no such check, so they need a non-null
 * Context. DEV_SCAN_HISTORY_LOG and flashHelper are process-wide static state that is not stored
 * in preferences.
 */
package com.hp.linkreadersdk.preference;

import android.content.Context;
import android.preference.PreferenceManager;

import com.hp.linkreadersdk.resolver.LPPType;
import com.hp.linkreadersdk.utils.FlashHelper;

public class LiveLinkPreferences {

    public static final String IS_FIRST_RUN = "is_first_run";
    public static final String EC_PROFILE = "EC profile";
    public static final String TIPS_AND_HELP = "tips_and_help";
    public static final String DATA_COLLECTION_ACCEPTED = "data_collection_accepted";
    public static final String SHOULD_SHOW_DATA_COLLECTION = "should_show_data_collection";
    public static final String TIP_START_OFFSET = "TIP_START_OFFSET";
    public static final String DETECTION_VIBRATION = "detection_vibration";
    public static final String DEV_SCENE_MODE = "scene-mode";
    public static final String DEV_SCENE_MODE_VALUES = "scene-mode-values";
    public static final String DEV_ISO = "iso";
    public static final String DEV_ISO_VALUES = "iso-values";
    public static final String DEV_DENOISE = "denoise";
    public static final String DEV_DENOISE_VALUES = "denoise-values";
    /**
     * Same key string as TIPS_AND_HELP, so updateTipsAndHelp writes the value that
     * isTipsAndHelpEnabled and shouldShowFlashTip read.
     */
    public static final String ENABLE_TIPS_AND_HELP = "tips_and_help";
    public static final String FIRST_RUN_GEOLOCATION_ENABLEMENT = "FIRST_RUN_GEOLOCATION_ENABLEMENT";
    public static final String FIRST_RUN_WHATS_NEW_MESSAGE = "FIRST_RUN_WHATS_NEW_MESSAGE";
    public static final String ENABLE_GEOLOCATION = "ENABLE_GEOLOCATION";
    public static final String SHOW_FLASH_TIP = "SHOW_FLASH_TIP";
    public static final String SHOULD_SHOW_SPLASHSCREEN = "SHOULD_SHOW_SPLASHSCREEN";
    public static final String SHOULD_SHOW_VIEW_DETAILS = "should_show_view_details";
    public static final String LPP_TYPE = "LPP_TYPE";
    public static final String ICON_REPO_ETAG = "ICON_REPO_ETAG";
    public static final String SWAP_WEBPAGE_FOR_PRINT_ACTION = "SWAP_WEB_PAGE_FOR_PRINT_ACTION";
    public static final String USE_WEB_VIEW_FOR_COINS = "USE_WEB_VIEW_FOR_COINS";

    /**
     * Held only in memory: it starts false in each new process, and nothing here sets it back to
     * false once setDevScanHistoryLogAccess has run.
     */
    public static boolean DEV_SCAN_HISTORY_LOG = false;

    /**
     * Public and not final, so it can be replaced; shouldShowFlashTip asks whichever instance is
     * held here whether the device has a flash.
     */
    public static FlashHelper flashHelper = new FlashHelper();

    /**
     * Needs a non-null Context, because there is no null check before PreferenceManager is called.
     */
    public static void updateDataCollectionPreferences(final Context context, final boolean dataCollectionAccepted) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(DATA_COLLECTION_ACCEPTED, dataCollectionAccepted)
                .apply();
    }

    /**
     * All three values go through one editor and one apply(), so they are committed together; a
     * null Context makes the whole call do nothing. The parameter order is the reverse of
     * updateDataCollectionPreferences.
     */
    public static void updateIsFirstRunAndDataCollectionPreferences(final boolean dataCollectionAccepted,
                                                                    final Context context) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean(IS_FIRST_RUN, false)
                    .putBoolean(DATA_COLLECTION_ACCEPTED, dataCollectionAccepted)
                    .putBoolean(LiveLinkPreferences.SHOULD_SHOW_DATA_COLLECTION, false)
                    .apply();
        }
    }

    public static void setDevScanHistoryLogAccess() {
        DEV_SCAN_HISTORY_LOG = true;
    }

    public static boolean getDevScanHistoryLogAccess() {
        return DEV_SCAN_HISTORY_LOG;
    }

    public static boolean shouldShowFlashTip(Context context) {
        // The && chain short-circuits, so the flash hardware is only checked when both flags are
        // true. Both flags default to true, so on a fresh install the tip shows whenever the
        // device has a flash.
        return readPref(context, TIPS_AND_HELP, true) && readPref(context, SHOW_FLASH_TIP, true)
                && flashHelper.deviceHasFlash(context);
    }

    public static void updateEnableGeolocation(final Context context, final boolean enableGeolocation) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(ENABLE_GEOLOCATION, enableGeolocation)
                .apply();
    }

    public static void updateTipsAndHelp(final Context context, final boolean enableTipsAndHelp) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(ENABLE_TIPS_AND_HELP, enableTipsAndHelp)
                .apply();
    }

    public static void updateEcProfile(final Context context, final int profile) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putInt(EC_PROFILE, profile)
                .apply();
    }

    public static void updateVibration(final Context context, final boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(DETECTION_VIBRATION, value)
                .apply();
    }

    /**
     * Only ever stores false, so the flag is one-way; no method here sets it back to true.
     */
    public static void updateFirstRunGeolocationEnablement(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(FIRST_RUN_GEOLOCATION_ENABLEMENT, false)
                .apply();
    }

    /**
     * One-way flag, like FIRST_RUN_GEOLOCATION_ENABLEMENT: it is only ever set to false.
     */
    public static void updateFirstRunWhatsNewMessage(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(FIRST_RUN_WHATS_NEW_MESSAGE, false)
                .apply();
    }

    public static void updateShowFlashTip(Context context, boolean value) {
        updateBooleanPref(context, SHOW_FLASH_TIP, value);
    }

    public static void updateShouldShowSplashScreen(Context context, boolean value) {
        updateBooleanPref(context, SHOULD_SHOW_SPLASHSCREEN, value);
    }

    public static void updateShouldShowDataCollection(Context context, boolean value) {
        updateBooleanPref(context, LiveLinkPreferences.SHOULD_SHOW_DATA_COLLECTION, value);
    }

    public static boolean shouldShowDataCollection(Context context) {
        return readPref(context, LiveLinkPreferences.SHOULD_SHOW_DATA_COLLECTION, true);
    }

    /**
     * Defaults to true, so a key that was never written counts as accepted.
     */
    public static boolean hasUserAcceptedDataCollection(Context context) {
        return readPref(context, DATA_COLLECTION_ACCEPTED, true);
    }

    /**
     * Read-then-write: it returns the stored value, or defaultValue if none is stored, and then
     * stores toUpdate for the next call. Example: the first call with (0, 5) returns 0 and stores
     * 5, and the next call returns 5. With a null Context it returns defaultValue and stores
     * nothing.
     */
    public static int getTipsStartOffset(Context context, int defaultValue, int toUpdate) {
        int value = readPref(context, TIP_START_OFFSET, defaultValue);
        updateIntPref(context, TIP_START_OFFSET, toUpdate);
        return value;
    }

    public static boolean isTipsAndHelpEnabled(Context context) {
        return readPref(context, TIPS_AND_HELP, true);
    }

    public static String getLPPType(Context context) {
        // Stores the type name, not the enum itself; when nothing is stored the default is
        // "Production". LPPType.fromPreferences turns this string back into an enum.
        return readPref(context, LPP_TYPE, LPPType.PRODUCTION.getType());
    }

    public static void updateLPPType(Context context, LPPType lppType) {
        updateStringPref(context, LPP_TYPE, lppType.getType());
    }

    public static String getIconRepoEtag(Context context) {
        // Returns an empty string when no ETag has been stored or the Context is null.
        return readPref(context, ICON_REPO_ETAG, "");
    }

    public static void updateIconRepoEtag(Context context, String etag) {
        updateStringPref(context, ICON_REPO_ETAG, etag);
    }

    public static void updateSwapWebpageForPrintAction(final Context context, final boolean swapWebPageForPrintAction) {
        updateBooleanPref(context, SWAP_WEBPAGE_FOR_PRINT_ACTION, swapWebPageForPrintAction);
    }

    public static boolean shouldSwapWebpageForPrintAction(final Context context) {
        return readPref(context, SWAP_WEBPAGE_FOR_PRINT_ACTION, false);
    }

    public static void updateUseWebViewForCoins(final Context context, final boolean useWebViewForCoins) {
        updateBooleanPref(context, USE_WEB_VIEW_FOR_COINS, useWebViewForCoins);
    }

    public static boolean useWebViewForCoins(final Context context) {
        return  readPref(context, USE_WEB_VIEW_FOR_COINS, false);
    }

    // private methods

    private static void updateBooleanPref(Context context, String prefName, boolean value) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean(prefName, value)
                    .apply();
        }
    }

    private static void updateIntPref(Context context, String prefName, int value) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putInt(prefName, value)
                    .apply();
        }
    }

    private static void updateStringPref(Context context, String prefName, String value) {
        if (context != null) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putString(prefName, value)
                    .apply();
        }
    }

    /**
     * The overloads differ only in the type of the default, and Java picks one from the argument,
     * so readPref(ctx, key, true) reads a boolean. A key stored under a different type makes
     * SharedPreferences throw ClassCastException.
     */
    private static boolean readPref(Context context, String pref, boolean defaultValue) {
        return (context != null) ?
                PreferenceManager.getDefaultSharedPreferences(context).getBoolean(pref, defaultValue) :
                defaultValue;
    }

    private static int readPref(Context context, String pref, int defaultValue) {
        return (context != null) ?
                PreferenceManager.getDefaultSharedPreferences(context).getInt(pref, defaultValue) :
                defaultValue;
    }

    private static String readPref(Context context, String pref, String defaultValue) {
        return (context != null) ?
                PreferenceManager.getDefaultSharedPreferences(context).getString(pref, defaultValue) :
                defaultValue;
    }

    /**
     * The caller chooses the key, and it is stored in the same preferences file as every other key
     * here, so a name that matches one of the constants above overwrites that setting.
     */
    public static void updateDevValues(final Context context, final String preferenceName, String value) {
        LiveLinkPreferences.updateStringPref(context, preferenceName, value);
    }

    public static String readDevValues(final Context context, final String preferenceName) {
        // Returns an empty string when the key is absent or the Context is null.
        return LiveLinkPreferences.readPref(context, preferenceName, "");
    }

}
