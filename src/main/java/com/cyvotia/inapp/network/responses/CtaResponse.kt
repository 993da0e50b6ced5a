/*
 * Sealed base pairing a call-to-action's action with a report string and dismiss flag.
 */
package com.cyvotia.inapp.network.responses

sealed class CtaResponse(
    val action: CtaActionResponse? = null,
    val report: String? = null,
    val shouldDismiss: Boolean? = true
)
