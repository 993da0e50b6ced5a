/*
 * Parsed content of a simple in-app message: optional title, body, image URL, color strings and
 * buttons, with the dismiss button enabled by default.
 */
package com.cyvotia.inapp.network.responses

data class SimpleInappModelResponse(
    val title: String? = null,
    val body: String? = null,
    val imageUrl: String? = null,
    val textColorHex: String? = null,
    val textColorAlpha: String? = null,
    val backgroundColorHex: String? = null,
    val dismissButtonEnabled: Boolean = true,
    val ctas: List<ButtonCtaResponse>? = null
) : InAppMessagePresentationResponse()
