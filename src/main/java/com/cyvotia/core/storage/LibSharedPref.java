package com.cyvotia.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides access to shared preferences used in library.
 */
public final class LibSharedPref {

    /**
     * Preference key under which the external user id is stored as a String; KEYS records that
     * type.
     */
    public static final String KEY_EXTERNAL_USER_ID = "externalUserId";

    public static final String KEY_REFRESH_TOKEN = "refreshToken";

    public static final String KEY_EXTERNAL_COPILOT_ANALYSIS_CONSENT_APPROVED = "externalCopilotAnalysisConsentApproved";

    /**
     * Maps each stored key to the type it is written with, so callers reading the map know which
     * getter fits each entry. It is public and mutable, so any code can change it.
     */
    public static final Map<String, Class> KEYS = new HashMap<>();

    static {
        KEYS.put(KEY_REFRESH_TOKEN, String.class);
        KEYS.put(KEY_EXTERNAL_USER_ID, String.class);
        KEYS.put(KEY_EXTERNAL_COPILOT_ANALYSIS_CONSENT_APPROVED, boolean.class);
    }

    private SharedPreferences prefs;

    private SharedPreferences.Editor edit;

    private LibSharedPref(final Context context) {
        // Every instance opens the same private file, so instances made by with() all see the same
        // stored values.
        this.prefs = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        this.edit = prefs.edit();
    }

    /**
     * Creates a new instance for current set of shared preferences.
     *
     * @param context Activity.
     * @return lib shared preference instance.
     */
    public static LibSharedPref with(final Context context) {
        return new LibSharedPref(context);
    }

    /**
     * File name of the shared preferences opened by the constructor; changing it makes previously
     * stored values unreachable.
     */
    public final String getFileName() {
        return "lib_shared_pref";
    }

    /**
     * @return refresh token.
     */
    public final String getRefreshToken() {
        return prefs.getString(KEY_REFRESH_TOKEN, null);
    }

    /**
     * @param refreshToken Refresh Token.
     * @return LibSharedPref instance to support chained calls.
     */
    public final LibSharedPref setRefreshToken(final String refreshToken) {
        edit.putString(KEY_REFRESH_TOKEN, refreshToken);
        edit.apply();
        return this;
    }

    /**
     * @return a value indicating whether a refresh token is stored.
     */
    public final boolean containsRefreshToken() {
        return prefs.contains(KEY_REFRESH_TOKEN);
    }

    /**
     * Removes refresh token.
     */
    public final void removeRefreshToken() {
        // Uses a fresh editor rather than the shared one, so pending edits on the shared editor
        // are not applied by this call.
        prefs.edit().remove(KEY_REFRESH_TOKEN).apply();
    }

    /**
     * @return External user Id.
     */
    public final String getExternalUserId() {
        return prefs.getString(KEY_EXTERNAL_USER_ID, null);
    }

    /**
     * @param userId Sets new external user id.
     * @return LibSharedPref instance to support chained calls.
     */
    public final LibSharedPref setExternalUserId(final String userId) {
        edit.putString(KEY_EXTERNAL_USER_ID, userId);
        edit.apply();
        return this;
    }

    /**
     * @return a value indicating wheter a external user id is stored.
     */
    public final boolean containsExternalUserId() {
        return prefs.contains(KEY_EXTERNAL_USER_ID);
    }

    /**
     * Removes external user id.
     */
    public final void removeExternalUserId() {
        prefs.edit().remove(KEY_EXTERNAL_USER_ID).apply();
    }

    /**
     * @return indicating whether external Copilot analysis consent is approved or not.
     */
    public final boolean isExternalCopilotAnalysisConsentApproved() {
        // When no value is stored this returns true, while applyDefaults() stores false; whether a
        // caller sees consent as approved depends on whether applyDefaults() ran first.
        return prefs.getBoolean(KEY_EXTERNAL_COPILOT_ANALYSIS_CONSENT_APPROVED, true);
    }

    /**
     * @param approved specifies whether external Copilot analysis consent is approved or not.
     * @return LibSharedPref instance to support chained calls.
     */
    public final LibSharedPref setExternalCopilotAnalysisConsentApproved(final boolean approved) {
        edit.putBoolean(KEY_EXTERNAL_COPILOT_ANALYSIS_CONSENT_APPROVED, approved);
        edit.apply();
        return this;
    }

    /**
     * @return a value indicating wheter external Copilot analysis consent is stored.
     */
    public final boolean containsExternalCopilotAnalysisConsentApproved() {
        return prefs.contains(KEY_EXTERNAL_COPILOT_ANALYSIS_CONSENT_APPROVED);
    }

    /**
     * Removes external Copilot analysis consent.
     */
    public final void removeExternalCopilotAnalysisConsentApproved() {
        prefs.edit().remove(KEY_EXTERNAL_COPILOT_ANALYSIS_CONSENT_APPROVED).apply();
    }

    /**
     * Commits editor changes.
     */
    public final void commit() {
        // Writes the shared editor synchronously, unlike apply(), which writes in the background.
        edit.commit();
    }

    /**
     * @return all elements.
     */
    public final Map<String, ?> getAll() {
        return prefs.getAll();
    }

    /**
     * Removes all the entry in the shared preferences.
     *
     * @return LibSharedPref instance to support chained calls.
     */
    public final LibSharedPref clearAll() {
        // clear() empties the whole file, including keys not listed in KEYS such as the navigation
        // commands.
        edit.clear();
        edit.commit();
        return this;
    }

    /**
     * Applies default values to shared preferences. By default, it sets external Copilot analysis consent approved to false.
     */
    public final void applyDefaults() {
        // Only fills in a missing value, so a consent the user already stored is kept.
        if (!prefs.contains(KEY_EXTERNAL_COPILOT_ANALYSIS_CONSENT_APPROVED)) {
            edit.putBoolean(KEY_EXTERNAL_COPILOT_ANALYSIS_CONSENT_APPROVED, false);
        }
        // Runs even when nothing was put, which also applies any edits still pending on the shared
        // editor.
        edit.apply();
    }

    /**
     * @return the actual shared preference instance.
     */
    public final SharedPreferences getPrefs() {
        return prefs;
    }


    /**
     * Not registered in KEYS, unlike the other keys.
     */
    public static final String KEY_NAVIGATION_COMMANDS = "copilotNavigationCommands";

    /**
     * @return the navigation commands.
     */
    public String getNavigationCommands() {
        return prefs.getString(KEY_NAVIGATION_COMMANDS, null);
    }

    /**
     * @param navigationCommands the navigation commands.
     */
    public void setNavigationCommands(final String navigationCommands) {
        edit.putString(KEY_NAVIGATION_COMMANDS, navigationCommands);
        edit.apply();
    }

}
