/*
 * Builds and adjusts Android color matrices held as flat float arrays of five columns each, in
 * row-major order, with the last column of each row an offset. Contrast, brightness and warmth
 * take an existing matrix, read its first three rows and return a new 20-element array with the
 * alpha row reset to identity. Edits can therefore be chained by feeding one result into the next.
 * Saturation builds a matrix from scratch, and changeRedAndCyanColor applies a red scale directly
 * to a bitmap.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint

object ColorFiltersController {

    /**
     * The percentage becomes a factor: 50 gives 1.5 and an offset of 128 * (1 - 1.5) = -64, which
     * is added to the R, G and B offsets. The scale entries are copied unchanged.
     */
    fun changeContrast(filterMatrix: FloatArray, contrast: Float): FloatArray {
        var contrast = contrast
        contrast = contrast / 100 + 1
        val beffect = 128 * (1 - contrast)
        return floatArrayOf(
            filterMatrix[0], filterMatrix[1], filterMatrix[2], filterMatrix[3], filterMatrix[4] + beffect,
            filterMatrix[5], filterMatrix[6], filterMatrix[7], filterMatrix[8], filterMatrix[9] + beffect,
            filterMatrix[10], filterMatrix[11], filterMatrix[12], filterMatrix[13], filterMatrix[14] + beffect,
            0f, 0f, 0f, 1f, 0f
        )
    }

    /**
     * Adds brightness to each of the R, G and B offsets, at indices 4, 9 and 14.
     */
    fun changeBrightness(filterMatrix: FloatArray, brightness: Float): FloatArray {
        return floatArrayOf(
            filterMatrix[0], filterMatrix[1], filterMatrix[2], filterMatrix[3], filterMatrix[4] + 1 * brightness,
            filterMatrix[5], filterMatrix[6], filterMatrix[7], filterMatrix[8], filterMatrix[9] + 1 * brightness,
            filterMatrix[10], filterMatrix[11], filterMatrix[12], filterMatrix[13], filterMatrix[14] + 1 * brightness,
            0f, 0f, 0f, 1f, 0f
        )
    }

    fun changeSaturation(saturation: Float): FloatArray {
        var saturation = saturation
        // Positive values are stretched three times as far, so 50 gives 2.5. At the other end,
        // -100 gives 0, where every output channel becomes the same weighted sum 0.3086 R + 0.6094
        // G + 0.0820 B.
        if (saturation > 0)
            saturation = saturation * 3 / 100 + 1
        else
            saturation = saturation / 100 + 1
        val rWeight = 0.3086f
        val gWeight = 0.6094f
        val bWeight = 0.0820f

        val a: Float
        val b: Float
        val c: Float
        val d: Float
        val e: Float
        val f: Float
        val g: Float
        val h: Float
        val i: Float
        val j: Float
        val k: Float
        val l: Float
        a = (1.0f - saturation) * rWeight + saturation
        b = (1.0f - saturation) * rWeight
        c = (1.0f - saturation) * rWeight
        d = (1.0f - saturation) * gWeight
        e = (1.0f - saturation) * gWeight + saturation
        f = (1.0f - saturation) * gWeight
        g = (1.0f - saturation) * bWeight
        h = (1.0f - saturation) * bWeight
        i = (1.0f - saturation) * bWeight + saturation
        j = 0f
        k = 0f
        l = 0f


        // Each channel keeps s times itself plus (1 - s) times the weighted sum. Unlike the other
        // methods, this one returns 25 elements.
        val matrix = floatArrayOf(
            a, d, g, 0f, 0f,
            b, e, h, 0f, 0f,
            c, f, i, 0f, 0f,
            0f, 0f, 0f, 1f, 0f,
            j, k, l, 0f, 1f
        )


        return matrix
    }

    fun changeWarm(filterMatrix: FloatArray, warm: Float): FloatArray {
        var warm = warm
        // Cooling is damped to a third, so -30 acts as -10.
        if (warm < 0) {
            warm /= 3
        }

        val matrix = FloatArray(5 * 4)
        // Only the first three entries of the red row move toward 3, by warm percent of the gap.
        // With entry 1 and warm 50, 1 + (3 - 1) / 100 * 50 = 2.
        matrix[0 * 5 + 0] = filterMatrix[0] + (3 - filterMatrix[0]) / 100 * warm
        matrix[0 * 5 + 1] = filterMatrix[1] + (3 - filterMatrix[1]) / 100 * warm
        matrix[0 * 5 + 2] = filterMatrix[2] + (3 - filterMatrix[2]) / 100 * warm
        matrix[0 * 5 + 3] = filterMatrix[3]
        matrix[0 * 5 + 4] = filterMatrix[4]

        matrix[1 * 5 + 0] = filterMatrix[5]
        matrix[1 * 5 + 1] = filterMatrix[6]
        matrix[1 * 5 + 2] = filterMatrix[7]
        matrix[1 * 5 + 3] = filterMatrix[8]
        matrix[1 * 5 + 4] = filterMatrix[9]

        matrix[2 * 5 + 0] = filterMatrix[10]
        matrix[2 * 5 + 1] = filterMatrix[11]
        matrix[2 * 5 + 2] = filterMatrix[12]
        matrix[2 * 5 + 3] = filterMatrix[13]
        matrix[2 * 5 + 4] = filterMatrix[14]

        matrix[3 * 5 + 0] = 0f
        matrix[3 * 5 + 1] = 0f
        matrix[3 * 5 + 2] = 0f
        matrix[3 * 5 + 3] = 1f
        matrix[3 * 5 + 4] = 0f

        return matrix

    }

    fun changeRedAndCyanColor(bmp: Bitmap?, amount: Float): Bitmap? {
        // Red is scaled by amount / 128, so 128 leaves red unchanged and 0 removes it; the other
        // channels stay at identity.
        val rgbMatrix =
            floatArrayOf(amount / 128.0f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 0f, 1f, 0f)
        val imageColorMatrix = ColorMatrix(rgbMatrix)
        // create an empty mutable bitmap of the original's size and config

        var newBmp: Bitmap? = null
        if (bmp != null) {
            newBmp = Bitmap.createBitmap(bmp.width, bmp.height, bmp.config)
        }


        // create a canvas to apply the paint to the new mutable
        // bitmap
        val c = Canvas(newBmp!!)
        // create a color filter from the color matrix
        val filter = ColorMatrixColorFilter(imageColorMatrix)
        // create a paint from an image on the color filter
        val paint = Paint()
        paint.colorFilter = filter
        // paint the filter onto the new mutable bitmap via the
        // canvas
        c.drawBitmap(bmp!!, 0f, 0f, paint)

        // A new bitmap of the source's size and config; the source is only drawn from.
        return newBmp
    }

}
