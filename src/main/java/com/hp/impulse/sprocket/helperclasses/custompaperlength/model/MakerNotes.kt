/*
 * Image metadata serialized by Gson, where SerializedName fixes each JSON key. Only the camera
 * source is required; both size pairs default to null.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.model

import com.google.gson.annotations.SerializedName
import com.hp.impulse.sprocket.helperclasses.imagesource.CameraSource

/**
 * JvmOverloads lets Java callers leave out trailing size arguments.
 */
data class MakerNotes @JvmOverloads constructor(
    @SerializedName("cameraSource")
    val cameraSource: CameraSource,

    @SerializedName("widthInMM")
    val widthInMM: Float? = null,
    @SerializedName("heightInMM")
    val heightInMM: Float? = null,

    @SerializedName("widthInInch")
    val widthInInch: Float? = null,
    @SerializedName("heightInInch")
    val heightInInch: Float? = null
)
