/*
 * Camera source enum with ids and metric labels; Gson writes PHOTO_ID as "CAMERA", and every value
 * but NONE counts as from camera.
 */
package com.hp.impulse.sprocket.helperclasses.imagesource

import com.google.gson.annotations.SerializedName

@Suppress("unused")
enum class CameraSource constructor(val id: Int, val metricLabel: String?) {
    @SerializedName("NONE")
    NONE(0, null),
    @SerializedName("CAMERA")
    PHOTO_ID(3, "PhotoID,");

    val isFromCamera: Boolean
        get() = this != NONE
}
