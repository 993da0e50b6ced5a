/*
 * Reads EXIF metadata from image files and JPEG byte arrays, either to report capture details or
 * to straighten a decoded bitmap. extractExifInformation opens the path taken from a URI string
 * and copies date, exposure, maker note, ISO and GPS into an ExifData holder. If the file cannot
 * be opened, it returns a caller-supplied default instead. rotateBitmap decodes the bytes, reads
 * the orientation tag from those same bytes, and builds a Matrix that undoes it. No state is kept
 * between calls.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri

import androidx.exifinterface.media.ExifInterface

import java.io.IOException

object ExifUtil {
    /**
     * Number of retries after the first OutOfMemoryError; with 3, rotateBitmap makes up to four
     * createBitmap attempts.
     */
    const val OUT_OF_MEMORY_MAX_RETRIES = 3

    /**
     * Java callers that omit defaultReturn get empty strings, ISO 0, no position and 0,0
     * coordinates.
     */
    @JvmOverloads
    fun extractExifInformation(uri: String, defaultReturn: ExifData = ExifData("", "", "", 0, false, 0f, 0f)): ExifData {
        val ei: ExifInterface
        // Any failure to open the file, including a URI without a path or a StackOverflowError
        // from the parser, returns defaultReturn instead of a partial result.
        try {
            ei = ExifInterface(Uri.parse(uri).path!!)
        } catch (e: Exception) {
            return defaultReturn
        } catch (e: StackOverflowError) {
            return defaultReturn
        }

        val time = ei.getAttribute(ExifInterface.TAG_DATETIME)
        val exposureTime = ei.getAttribute(ExifInterface.TAG_EXPOSURE_TIME)
        val makerNote = ei.getAttribute(ExifInterface.TAG_MAKER_NOTE)
        val iso = ei.getAttribute("ISOSpeedRatings")
        // getLatLong fills index 0 with latitude and index 1 with longitude only when it returns
        // true; otherwise both stay 0f.
        val latLong = FloatArray(2)
        var hasLatLong = ei.getLatLong(latLong)

        return ExifData(time, exposureTime, makerNote, getIsoValue(iso), hasLatLong, latLong[0], latLong[1])
    }

    /**
     * Truncates the value to a whole number: "1,5" becomes "1.5", then 1.5, then 1. Null or
     * unparsable text gives 0.
     */
    private fun getIsoValue(iso: String?): Int {
        if (iso == null) {
            return 0
        }
        try {

            var isoInString = iso
            //handle locales that write the decimal separator as a comma
            if (iso.contains(",")) {
                val regex = Regex(",")
                isoInString = iso.replace(regex, ".")
            }
            val isoDouble = isoInString.toDouble()

            return isoDouble.toInt()
        } catch (e: Exception) {

        }
        return 0
    }

    /**
     * Returns the raw orientation code, ORIENTATION_NORMAL when the tag is absent, or -1 after an
     * IOException.
     */
    fun getImageRotation(uri: Uri): Int {
        try {
            val ei = ExifInterface(uri.path!!)
            return ei.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
            )
        } catch (e: IOException) {
            Log.e("", "")
        }

        return -1
    }


    @Throws(IOException::class)
    private fun getOrientation(data: ByteArray): Int {
        val exif = ExifInterface(data.inputStream())
        return exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
    }

    @Throws(IOException::class)
    fun rotateBitmap(data: ByteArray): Bitmap {
        val matrix = Matrix()
        var bitmap: Bitmap? = null
        val source = BitmapFactory.decodeByteArray(data, 0, data.size)
        // Each case sets a matrix that undoes the stored orientation. postScale mirrors after the
        // rotation, so FLIP_VERTICAL becomes a 180° turn plus a horizontal mirror. Other codes
        // return the decoded bitmap unchanged.
        when (getOrientation(data)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.setRotate(180f)
                matrix.postScale(-1f, 1f)
            }
            else -> return source
        }

        var currentTry = 0

        // Failures move currentTry 0→1, 1→2, 2→3; on the fourth failure it equals the limit, so
        // the loop breaks with bitmap still null.
        while (bitmap == null) {
            try {
                bitmap = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
            } catch (e: OutOfMemoryError) {
                System.gc()
                if (currentTry++ == OUT_OF_MEMORY_MAX_RETRIES) {
                    break
                }
            }

        }
        return bitmap ?: throw IOException("Error creating rotated bitmap from data")
    }

    class ExifData(
        val time: String?, val exposureTime: String?, val makerNote: String?, val iso: Int,
        val hasPosition: Boolean, val latitude: Float, val longitude: Float
    )
}
