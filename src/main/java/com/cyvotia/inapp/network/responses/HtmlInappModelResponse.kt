/*
 * HTML presentation, chosen by the "HtmlInappModel" tag, with the dismiss button on by default and
 * an empty HtmlCtaResponse list by default.
 */
package com.cyvotia.inapp.network.responses

internal data class HtmlInappModelResponse(
    val content: String? = null,
    val dismissButtonEnabled: Boolean = true,
    val ctas: List<HtmlCtaResponse>? = listOf()
) : InAppMessagePresentationResponse()
