/*
 * Fullscreen presentation, chosen by the "FullScreenInAppModel" tag, holding its view entries,
 * background colour and a dismissButtonEnabled flag that defaults to null.
 */
package com.cyvotia.inapp.network.responses

class FullscreenInappModelResponse(
    val viewTypes: List<FullscreenInappViewTypeResponse>?,
    val backgroundColorHex: String?,
    val dismissButtonEnabled: Boolean? = null
) : InAppMessagePresentationResponse()
