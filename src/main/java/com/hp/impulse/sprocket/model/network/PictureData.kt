/*
 * Holds a picture's height, width, silhouette flag and URL, mapped from JSON keys through Gson's
 * serialized names.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class PictureData(
    @SerializedName("height")
    val height: Int = 0,
    @SerializedName("is_silhouette")
    val isSilhouette: Boolean = false,
    @SerializedName("url")
    val url: String = "",
    @SerializedName("width")
    val width: Int = 0
)
