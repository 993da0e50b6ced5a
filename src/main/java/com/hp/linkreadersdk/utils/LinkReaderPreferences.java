/*
 * Wraps the app's default SharedPreferences in typed static accessors. Four overload pairs of
 * setPreference/getPreference handle string lists, strings, ints and booleans, and the named
 * accessors below all reach the store through them using a fixed key from the nested constants.
 * All values live in one shared store, so a key must always be read with the same type it was
 * written with, or the platform getter throws ClassCastException. The stored service level gates
 * LPP type changes through isPartnerApp. Ghost Shopper sign-in and sign-out write the email and
 * both tokens together.
 */
package com.hp.linkreadersdk.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.hp.linkreadersdk.api.LPPType;
import com.hp.linkreadersdk.enums.LinkReaderSDKServiceLevel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LinkReaderPreferences {

    /**
     * These are the key names under which each value is persisted. Renaming one leaves values
     * already written under the old name unreachable by the accessors.
     */
    class LinkReaderPreferencesConstants {
        final static String LPP_TYPE = "LPP_TYPE";
        final static String GHOST_SHOPPER_EMAIL = "ghost_shopper_email";
        final static String REFRESH_TOKEN = "refresh_token";
        final static String ACCESS_TOKEN = "access_token";
        final static String AUTH_URL = "auth_url";
        final static String LINK_APP_CREDENTIALS = "link_app_credentials";
        final static String LPP_QR_RESOLVER_DOMAINS = "lpp_qr_resolver_domains";
        final static String STEGASIS_DOMAINS = "stegasis_domains";
        final static String AUTHORIZATION_TOKEN_EXPERATION = "authTokenExp";
        final static String SERVICE_LEVEL = "SERVICE_LEVEL";
        final static String SWAP_WEBPAGE_FOR_PRINT_ACTION = "SWAP_WEB_PAGE_FOR_PRINT_ACTION";
        final static String USE_WEB_VIEW_FOR_COINS = "USE_WEB_VIEW_FOR_COINS";
        final static String PARTNER_PACKAGE_NAMES = "PARTNER_PACKAGE_NAMES";
    }

    /**
     * The list is copied into a HashSet, so duplicates collapse and order is lost; for example,
     * [b, a, b] is stored as the two entries a and b. A null list writes null, which the editor
     * treats as removing the key, so the next read returns its default. apply() updates the
     * in-memory store at once and writes to disk in the background.
     */
    public static void setPreference(final Context context, final String key, final List<String> value) {
        if (value != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(key, new HashSet<>(value)).apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(key, null).apply();
        }
    }

    /**
     * Returns a fresh ArrayList copied from the stored set, in no defined order. defaultValue must
     * be non-null, because it is wrapped in a HashSet before the lookup even when the key exists.
     */
    public static ArrayList<String> getPreference(final Context context, final String key, final List<String> defaultValue) {
        return new ArrayList<>(PreferenceManager.getDefaultSharedPreferences(context).getStringSet(key, new HashSet<>(defaultValue)));
    }

    public static void setPreference(final Context context, final String key, final String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getPreference(final Context context, final String key, final String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setPreference(final Context context, final String key, final int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getPreference(final Context context, final String key, final int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void setPreference(final Context context, final String key, final boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getPreference(final Context context, final String key, final boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    //LPPType
    public static String getLPPType(final Context context) {
        // Falls back to the production type's string when nothing was stored, so a fresh install
        // reads production.
        return getPreference(context, LinkReaderPreferencesConstants.LPP_TYPE, LPPType.PRODUCTION.getType());
    }

    /**
     * Writes only when isPartnerApp holds and reports whether it wrote. A denied service level
     * leaves the stored type unchanged and returns false.
     */
    public static boolean setLPPType(final Context context, final LPPType type) {
        if (LinkReaderPreferences.isPartnerApp(context)) {
            setPreference(context, LinkReaderPreferencesConstants.LPP_TYPE, type.getType());
            return true;
        }
        return false;
    }

    //Ghost Shopper

    public static void setGhostShopperEmail(Context context, String email) {
        setPreference(context, LinkReaderPreferencesConstants.GHOST_SHOPPER_EMAIL, email);
    }

    public static String getGhostShopperEmail(Context context) {
        return getPreference(context, LinkReaderPreferencesConstants.GHOST_SHOPPER_EMAIL, "");
    }

    public static boolean isGhostShopperLoggedIn(Context context) {
        // Signed-in state comes only from the email: any non-empty stored email counts, whatever
        // the tokens hold.
        return !getGhostShopperEmail(context).isEmpty();
    }

    /**
     * Writes the three values as separate applies. Reads made right afterwards already see them,
     * because apply updates memory immediately.
     */
    public static void signInGhostShopper(Context context, String email, String refreshToken,
                                          String accessToken) {
        setGhostShopperEmail(context, email);
        setRefreshToken(context, refreshToken);
        setAccessToken(context, accessToken);
    }

    /**
     * Signs out by overwriting the three values with empty strings rather than removing the keys.
     * With the getters' empty defaults, this state reads the same as never having signed in.
     */
    public static void signOutGhostShopper(Context context) {
        setGhostShopperEmail(context, "");
        setRefreshToken(context, "");
        setAccessToken(context, "");
    }

    public static void setRefreshToken(Context context, String refreshToken) {
        setPreference(context, LinkReaderPreferencesConstants.REFRESH_TOKEN, refreshToken);
    }

    public static String getRefreshToken(Context context) {
        return getPreference(context, LinkReaderPreferencesConstants.REFRESH_TOKEN, "");
    }

    public static void setAccessToken(Context context, String accessToken) {
        setPreference(context, LinkReaderPreferencesConstants.ACCESS_TOKEN, accessToken);
    }

    public static String getAccessToken(Context context) {
        return getPreference(context, LinkReaderPreferencesConstants.ACCESS_TOKEN, "");
    }

    public static void setAuthUrl(Context context, String authUrl) {
        setPreference(context, LinkReaderPreferencesConstants.AUTH_URL, authUrl);
    }

    public static String getAuthUrl(Context context) {
        return getPreference(context, LinkReaderPreferencesConstants.AUTH_URL, "");
    }

    public static void setLinkAppCredentials(Context context, String linkAppCredentials) {
        setPreference(context, LinkReaderPreferencesConstants.LINK_APP_CREDENTIALS, linkAppCredentials);
    }

    public static String getLinkAppCredentials(Context context) {
        return getPreference(context, LinkReaderPreferencesConstants.LINK_APP_CREDENTIALS, "");
    }

    public static void setQrDomains(Context context, List<String> lppResolverDomains, List<String> stegasisDomains) {
        // Each list is written by its own apply. Passing null for either one removes only that
        // key.
        setPreference(context, LinkReaderPreferencesConstants.LPP_QR_RESOLVER_DOMAINS, lppResolverDomains);
        setPreference(context, LinkReaderPreferencesConstants.STEGASIS_DOMAINS, stegasisDomains);
    }

    public static List<String> getLppResolverDomains(Context context) {
        // Returns an empty list when the domains were never stored or were cleared with a null
        // list.
        return getPreference(context, LinkReaderPreferencesConstants.LPP_QR_RESOLVER_DOMAINS, new ArrayList<String>());
    }

    public static List<String> getStegasisDomains(Context context) {
        return getPreference(context, LinkReaderPreferencesConstants.STEGASIS_DOMAINS, new ArrayList<String>());
    }

    public static void setAuthTokenExpiration(Context context, String authorizationTokenExpiration) {
        // The expiration is kept as an opaque string, and the getter returns an empty string when
        // it is unset.
        setPreference(context, LinkReaderPreferencesConstants.AUTHORIZATION_TOKEN_EXPERATION, authorizationTokenExpiration);
    }

    public static String getAuthTokenExpiration(Context context) {
        return getPreference(context, LinkReaderPreferencesConstants.AUTHORIZATION_TOKEN_EXPERATION, "");
    }

    public static void setServiceLevel(Context context, String serviceLevel) {
        setPreference(context, LinkReaderPreferencesConstants.SERVICE_LEVEL, serviceLevel);
    }

    public static String getServiceLevel(Context context) {
        // Defaults to the UNKNOWN constant's name, which isPartnerApp treats as allowed.
        return getPreference(context, LinkReaderPreferencesConstants.SERVICE_LEVEL, LinkReaderSDKServiceLevel.UNKNOWN.name());
    }

    public static boolean isPartnerApp(Context context) {
        // Only a stored level equal to DENIED's name, ignoring case, makes this false. An unset
        // level (UNKNOWN) or any other value returns true; for example, a stored "denied" gives
        // false.
        return !getServiceLevel(context).equalsIgnoreCase(LinkReaderSDKServiceLevel.DENIED.name());
    }

    public static void updateSwapWebpageForPrintAction(Context context, boolean swap) {
        setPreference(context, LinkReaderPreferencesConstants.SWAP_WEBPAGE_FOR_PRINT_ACTION, swap);
    }

    public static boolean shouldSwapWebpageForPrintAction(Context context) {
        // Defaults to false until updateSwapWebpageForPrintAction stores a value.
        return getPreference(context, LinkReaderPreferencesConstants.SWAP_WEBPAGE_FOR_PRINT_ACTION, false);
    }

    public static void updateUseWebViewForCoins(Context context, boolean useWebview) {
        setPreference(context, LinkReaderPreferencesConstants.USE_WEB_VIEW_FOR_COINS, useWebview);
    }

    public static boolean useWebViewForCoins(Context context) {
        return getPreference(context, LinkReaderPreferencesConstants.USE_WEB_VIEW_FOR_COINS, false);
    }

    public static void setPartnerPackageNames(Context context, List<String> packageNames) {
        // Stored as a set, so duplicate package names collapse and their order is not kept.
        setPreference(context, LinkReaderPreferencesConstants.PARTNER_PACKAGE_NAMES, packageNames);
    }
}
