/*
 * Implements CopilotSharedPrefs by delegating every value to a LibSharedPref for the application
 * context. Token, external user id and consent calls pass straight through. Navigation commands
 * are stored as one JSON string, converted with Gson on each read and write.
 */
package com.cyvotia.core.storage

import android.content.Context
import com.google.gson.Gson
import timber.log.Timber

class CopilotSharedPrefsImpl(
    applicationContext: Context
) : CopilotSharedPrefs {

    /**
     * Nothing is cached in this class; every property below reads and writes through this
     * instance.
     */
    private val sharedPreferences: LibSharedPref = LibSharedPref.with(applicationContext)

    // --- Refresh Token ---
    override var refreshToken: String?
        get() = sharedPreferences.refreshToken
        set(value) {
            sharedPreferences.refreshToken = value
        }

    override fun containsRefreshToken() = sharedPreferences.containsRefreshToken()

    override fun removeRefreshToken() {
        sharedPreferences.removeRefreshToken()
    }

    // --- External User id ---
    override var externalUserId: String?
        get() = sharedPreferences.externalUserId
        set(value) {
            sharedPreferences.externalUserId = value
        }

    override fun containsExternalUserId() = sharedPreferences.containsExternalUserId()

    override fun removeExternalUserId() {
        sharedPreferences.removeExternalUserId()
    }


    // --- External Copilot Analysis Consent ---
    override var isExternalCopilotAnalysisConsentApproved: Boolean
        get() = sharedPreferences.isExternalCopilotAnalysisConsentApproved
        set(value) { sharedPreferences.setExternalCopilotAnalysisConsentApproved(value) }

    override fun containsIsExternalCopilotAnalysisConsentApproved(): Boolean =
        sharedPreferences.containsExternalCopilotAnalysisConsentApproved()

    override fun removeExternalCopilotAnalysisConsentApproved() {
        sharedPreferences.removeExternalCopilotAnalysisConsentApproved()
    }

    // --- Navigation Commands ---
    @Suppress("UNCHECKED_CAST")
    override var navigationCommands: List<String>
        get() = try {
            // Gson yields a raw List and the cast is unchecked, so non-string elements would only
            // fail later when used. If the stored value is null, fromJson returns null and the
            // cast throws.
            Gson().fromJson(sharedPreferences.navigationCommands, List::class.java) as List<String>
        } catch (e: Exception) {
            Timber.d("Error: Couldn't parse navigation commands, $e")
            // Any parse or cast failure becomes an empty list and is only logged at debug level.
            // Callers cannot tell a failure from having no commands.
            emptyList()
        }
        set(value) {
            try {
                // The whole list is serialised and replaces what was stored; for example,
                // listOf("a","b") is stored as ["a","b"].
                sharedPreferences.navigationCommands = Gson().toJson(value)
            } catch (e: Exception) {
                // If serialising or storing throws, the error is only logged and never reaches the
                // caller.
                Timber.d("Error: Couldn't set navigation commands, $e")
            }
        }
}
