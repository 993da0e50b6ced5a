/*
 * Text entry of a fullscreen message with content and styling fields, chosen by the "TextViewType"
 * tag; viewId and anchor go to FullScreenAnchoredResponse.
 */
package com.cyvotia.inapp.network.responses

class FullscreenTextViewTypeResponse(
    val contentText: String?,
    val textSize: Int?,
    val textColorHex: String?,
    val textColorAlpha: String?,
    val textAlignment: String?,
    val textWeight: String?,
    viewId: String?,
    anchor: FullscreenAnchorResponse?
) : FullScreenAnchoredResponse(viewId,anchor)
