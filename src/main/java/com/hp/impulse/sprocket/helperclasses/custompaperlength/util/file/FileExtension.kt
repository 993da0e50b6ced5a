/*
 * Each constant pairs the suffix FileCreator writes after the dot with the matching
 * Bitmap.CompressFormat.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.util.file

import android.graphics.Bitmap

/**
 * The file types a cropped image is written as, with the matching bitmap compression.
 */
enum class FileExtension(val fileExtensionName: String, val compressFormat: Bitmap.CompressFormat) {
    PNG("png", Bitmap.CompressFormat.PNG),
    JPEG("jpg", Bitmap.CompressFormat.JPEG)
}
