package com.hp.impulse.sprocket.model

import com.hp.impulse.sprocket.controller.CameraKitPhotoIdController

/**
 * Model object used for additional configuration of Preview screen in Camera module
 */
data class PreviewConfig @JvmOverloads constructor(
    /**
     * Boolean value representing if preview is video or a picture
     */
    val isVideo: Boolean,

    /**
     * PhotoIdentification to provide specific state of PhotoID
     */
    val photoIDState: CameraKitPhotoIdController.CameraPhotoIDState? = null
)
