/*
 * Buttons-bar entry of a fullscreen message, with a list of ButtonCtaResponse plus spacing, width
 * and orientation; viewId and anchor go to FullScreenAnchoredResponse.
 */
package com.cyvotia.inapp.network.responses

class FullscreenButtonsViewTypeResponse(
    val buttonSpacing: Int?,
    val ctas: List<ButtonCtaResponse>?,
    val layoutWidth: String?,
    val orientation: String?,
    viewId: String?,
    anchor: FullscreenAnchorResponse?
) : FullScreenAnchoredResponse(viewId,anchor)
