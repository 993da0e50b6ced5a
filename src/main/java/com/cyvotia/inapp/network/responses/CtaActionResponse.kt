/*
 * Models the action a call-to-action can carry, decoded from JSON as one of a closed set of
 * subtypes. The companion's factory reads each object's `_type` label and picks the matching
 * subtype. That subtype's nullable fields hold the action's payload.
 */
package com.cyvotia.inapp.network.responses

import com.cyvotia.inapp.utils.RuntimeTypeAdapterFactory

/**
 * Subclasses never pass a value here, so `_type` is null on any instance built in code.
 */
sealed class CtaActionResponse(val _type: String? = null) {

    object NoneActionCtaActionResponse : CtaActionResponse()
    data class WebNavigationCtaActionResponse(val url: String? = null) : CtaActionResponse()

    object AppStoreRateCtaActionResponse :
        CtaActionResponse()

    data class ShareCtaActionResponse(val text: String? = null) : CtaActionResponse()

    data class SendEmailCtaActionResponse(
        val mailto: String? = null,
        val subject: String? = null,
        val body: String? = null
    ) : CtaActionResponse()

    data class CallCtaActionResponse(val phoneNumber: String? = null) : CtaActionResponse()

    /**
     * Pairs an Android-specific link with an app URL; the nested type below is this action's
     * payload, not an action itself.
     */
    data class ExternalLinkCtaActionResponse(
        val android: PlatformSpecificExternalLinkResponse? = null,
        val appUrl: String? = null
    ) : CtaActionResponse()

    /**
     * Not a subclass and not registered with the factory; it is used only as the `android` field
     * above.
     */
    data class PlatformSpecificExternalLinkResponse(
        val identifier: String? = null,
        val url: String? = null
    )

    data class AppNavigationCtaActionResponse(
        val appNavigationCommandAndroid: String? = null
    ) : CtaActionResponse()

    companion object {
        /**
         * Labels must match the `_type` values in the JSON exactly. A subtype added above also
         * needs a registerSubtype call here, or its label stays unmapped.
         */
        val typeFactory: RuntimeTypeAdapterFactory<CtaActionResponse> =
            RuntimeTypeAdapterFactory.of(CtaActionResponse::class.java, "_type")
                .registerSubtype(NoneActionCtaActionResponse::class.java, "None")
                .registerSubtype(
                    WebNavigationCtaActionResponse::class.java,
                    "WebNavigation"
                )
                .registerSubtype(
                    AppStoreRateCtaActionResponse::class.java,
                    "AppStoreRate"
                )
                .registerSubtype(ShareCtaActionResponse::class.java, "Share")
                .registerSubtype(SendEmailCtaActionResponse::class.java, "SendEmail")
                .registerSubtype(CallCtaActionResponse::class.java, "Call")
                .registerSubtype(
                    ExternalLinkCtaActionResponse::class.java,
                    "ExternalLink"
                )
                .registerSubtype(
                    AppNavigationCtaActionResponse::class.java,
                    "AppNavigation"
                )
    }
}
