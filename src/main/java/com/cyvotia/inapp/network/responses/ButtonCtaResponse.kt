/*
 * Styling and text for a button call to action, as received from the network; every field is
 * optional and defaults to null.
 */
package com.cyvotia.inapp.network.responses

data class ButtonCtaResponse(
    val _type: String? = null,
    val backgroundColorHex: String? = null,
    val textColorHex: String? = null,
    val backgroundColorAlpha: String? = null,
    val textColorAlpha: String? = null,
    val textSize: Float? = null,
    val text: String? = null,
) : CtaResponse()
