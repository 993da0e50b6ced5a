package com.hp.impulse.sprocket.model

import com.google.gson.annotations.SerializedName
import com.hp.impulse.sprocket.imagesource.CameraSource

/**
 * Model object used for providing additional information on an Image.
 * Information about the originating camera source from where the image is
 * being obtained and different options to configure overall paper size are
 * represented by this data object.
 */
data class MakerNotes @JvmOverloads constructor(
    /**
     * Enum representing the originating device of an image.
     */
    @SerializedName("cameraSource")
    val cameraSource: CameraSource,

    /**
     * Width of Custom paper size in millimeters.
     */
    @SerializedName("widthInMM")
    val widthInMM: Int? = null,

    /**
     * Height of Custom paper size in millimeters.
     */
    @SerializedName("heightInMM")
    val heightInMM: Int? = null,

    /**
     * Width of Custom paper size in inches.
     */
    @SerializedName("widthInInch")
    val widthInInch: Float? = null,

    /**
     * Height of Custom paper size in inches.
     */
    @SerializedName("heightInInch")
    val heightInInch: Float? = null

)
