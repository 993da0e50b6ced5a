/*
 * Holds one image's source and pixel size, defaulting to empty and 0.
 */
package com.hp.impulse.sprocket.model.network

import com.google.gson.annotations.SerializedName

data class Image @JvmOverloads constructor(
    @SerializedName("height") val height: Int = 0,
    @SerializedName("source") val source: String = "",
    @SerializedName("width") val width: Int = 0
)
