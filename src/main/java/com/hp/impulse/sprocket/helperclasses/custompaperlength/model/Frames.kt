package com.hp.impulse.sprocket.helperclasses.custompaperlength.model

import android.graphics.Bitmap

/**
 * Mutable record for a single frame: nullable images, identifiers and source locations, plus a
 * selection flag that starts false.
 */
public class Frames {
    var framesName: String? = null
    var frameImageBitmap: Bitmap? =null
    var frameId: Int? =null
    var frameTypeId: Int? =null
    var mainEditedImage: Bitmap? =null
    var frameUrl: String? =null
    var framesPath: String? =null
    var isSelected: Boolean = false
}
