package com.hp.impulse.sprocket.helperclasses.custompaperlength.ui

import android.graphics.Bitmap

/**
 * The result of the crop screen: the cropped part of the image, null when nothing could be cut.
 */
data class CroppedBitmapData(val croppedBitmap: Bitmap?)
