/*
 * Fullscreen view type that ties a view id to an anchor.
 */
package com.cyvotia.inapp.network.responses

open class FullScreenAnchoredResponse(
    val viewId: String?,
    val anchor: FullscreenAnchorResponse?
) : FullscreenInappViewTypeResponse()
