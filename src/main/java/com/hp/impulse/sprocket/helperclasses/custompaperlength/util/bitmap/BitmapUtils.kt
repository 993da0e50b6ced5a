/*
 * Nothing runs until the returned Completable is subscribed; a null cropped bitmap or a write
 * failure then reaches the subscriber as an error. The extension test ignores case, and quality
 * 100 matters only for JPEG.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.util.bitmap

import android.graphics.Bitmap
import com.hp.impulse.sprocket.helperclasses.custompaperlength.ui.CroppedBitmapData
import io.reactivex.Completable
import java.io.File
import java.io.FileOutputStream

/**
 * Writes a cropped image to a file, as PNG unless the file is named .jpg/.jpeg.
 */
object BitmapUtils {

    fun saveBitmap(croppedBitmapData: CroppedBitmapData, file: File): Completable {
        return Completable.fromAction {
            val bitmap = croppedBitmapData.croppedBitmap
                ?: throw IllegalArgumentException("Nothing was cropped")
            val format = if (file.extension.equals("jpg", true) || file.extension.equals("jpeg", true))
                Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG
            FileOutputStream(file).use { bitmap.compress(format, 100, it) }
        }
    }
}
