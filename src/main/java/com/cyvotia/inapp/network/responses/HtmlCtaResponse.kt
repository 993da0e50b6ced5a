/*
 * CtaResponse subtype for HTML messages, holding an optional redirectId that is null by default.
 */
package com.cyvotia.inapp.network.responses

data class HtmlCtaResponse(
    val redirectId: String? = null,
) : CtaResponse()
