/*
 * Picks a preview size and a picture size with matching aspect ratios, choosing the pair whose
 * portrait-oriented preview ratio is closest to the requested width/height, and returns it as
 * [preview, picture].
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.hardware.Camera

object CameraUtils {
    private const val ASPECT_RATIO_TOLERANCE = 0.01f
    private const val MAX_ASPECT_DISTORTION = 0.15

    fun getBestSize(camera: Camera, desiredWidth: Int, desiredHeight: Int): Array<Camera.Size?> {
        val parameters = camera.parameters
        val targetRatio = desiredWidth.toDouble() / desiredHeight
        val previewSizes = parameters.supportedPreviewSizes
        val pictureSizes = parameters.supportedPictureSizes

        var optimalSizes = arrayOfNulls<Camera.Size>(2)
        var minDiff = MAX_ASPECT_DISTORTION

        for (previewSize in previewSizes) {
            val previewRatio = previewSize.width.toFloat() / previewSize.height.toFloat()

            for (pictureSize in pictureSizes) {
                val pictureRatio = pictureSize.width.toFloat() / pictureSize.height.toFloat()

                // Because of the break below, only the first picture size within 0.01 of this
                // preview's ratio is paired with it.
                if (Math.abs(previewRatio - pictureRatio) < ASPECT_RATIO_TOLERANCE) {
                    val sizes = arrayOfNulls<Camera.Size>(2)
                    sizes[0] = previewSize
                    sizes[1] = pictureSize
                    // The shorter side is used as width, so 1920x1080 is compared as 1080/1920 =
                    // 0.5625, which matches a 1080x1920 request exactly.
                    val isNoPreviewScaling = previewSize.width < previewSize.height
                    val previewWidth = if (isNoPreviewScaling) previewSize.width else previewSize.height
                    val previewHeight = if (isNoPreviewScaling) previewSize.height else previewSize.width
                    val previewRatio1 = previewWidth.toDouble() / previewHeight
                    // Strict < keeps the earlier pair on ties, and a pair must beat 0.15, so a
                    // 0.75 preview is rejected against a 0.5625 target. If nothing qualifies, or
                    // desiredHeight is 0, both slots stay null.
                    if (Math.abs(previewRatio1 - targetRatio) < minDiff) {
                        minDiff = Math.abs(previewRatio1 - targetRatio)
                        optimalSizes = sizes
                    }
                    break
                }
            }
        }

        return optimalSizes
    }
}
