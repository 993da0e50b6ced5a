package com.cyvotia.core.storage

/**
 * This shared preferences interface holds generic stored data of the SDK.
 * It does not recreate other preferences such as com.cyvotia.core.storage.LibSharedPref.
 * */
interface CopilotSharedPrefs {

    // --- Refresh Token ---
    var refreshToken: String?
    fun containsRefreshToken(): Boolean
    /**
     * Removal is distinct from setting null, so containsRefreshToken can tell "never stored" from
     * "cleared".
     */
    fun removeRefreshToken()

    // --- External User id ---
    var externalUserId: String?

    fun containsExternalUserId(): Boolean
    fun removeExternalUserId()


    /**
     * Stores whether the customer has approved the usage of their data for
     * the purpose of analysis or not (true if they approved, false otherwise).
     */
    var isExternalCopilotAnalysisConsentApproved: Boolean

    /**
     * Needed because the Boolean getter cannot say whether a value was ever stored; it always
     * yields true or false.
     */
    fun containsIsExternalCopilotAnalysisConsentApproved(): Boolean
    fun removeExternalCopilotAnalysisConsentApproved()

    // --- Navigation Commands ---
    var navigationCommands: List<String>
}
