package com.hp.impulse.sprocket.helperclasses.custompaperlength.model

import android.graphics.Bitmap
import com.hp.impulse.sprocket.cloudAssets.Frame

/**
 * Groups frames under one frame type with its images, name and folder; the list reference is fixed
 * but its contents can change.
 */
public class FramesType {
    var frameTypeId: Int? = null
    var frameImageBitmap: Bitmap? = null
    var frameImageVeticalBitmap: Bitmap? = null
    var file_path: String? = null
    var folderName: String? = null
    var framesName: String? = null
    val frames = ArrayList<Frame>()
}
