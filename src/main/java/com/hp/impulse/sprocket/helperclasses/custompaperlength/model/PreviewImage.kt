/*
 * Wraps nullable image data for a preview with a marked flag. uri reads and writes through to that
 * data; isVideo needs the data to be non-null.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.model

import com.hp.impulse.sprocket.helperclasses.utils.ImageData

class PreviewImage(val imageData: ImageData?, var isMarked: Boolean, val isEdited: Boolean) {
    var uri: String?
        get() = imageData?.imageUri
        set(uri) {
            if (imageData != null) imageData!!.imageUri = uri
        }

    val isVideo: Boolean get() = imageData!!.isVideo
}
