/*
 * Image entry of a fullscreen message, built when an entry's "_type" is "ImageViewType".
 */
package com.cyvotia.inapp.network.responses

data class FullscreenImageViewTypeResponse(
    val imageUrl: String?,
    val imageAlignment: String?,
) : FullscreenInappViewTypeResponse()
