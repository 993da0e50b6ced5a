/*
 * Positioning data for a fullscreen view: all anchor fields are nullable, and spacing defaults to
 * 0.
 */
package com.cyvotia.inapp.network.responses

data class FullscreenAnchorResponse(
    val anchorToViewId: String? = null,
    val viewAnchor: String?,
    val anchorPosition: String?,
    val spacing: Int = 0,
)
