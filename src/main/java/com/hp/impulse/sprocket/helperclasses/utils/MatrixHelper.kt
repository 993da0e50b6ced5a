/*
 * Builds Android color filters from 4x5 color matrices stored as float arrays, where each row
 * gives one output channel (R, G, B, A) as weights of the input channels plus an offset in the
 * fifth column. The adjustAllEffect methods take a preset matrix and blend it toward identity by
 * opacity. They then shift its offset column for brightness and contrast and concatenate it with a
 * separate saturation matrix, and optionally a fixed channel boost, before wrapping the result in
 * a ColorMatrixColorFilter. Every array helper returns a new array with an identity alpha row and
 * leaves its input untouched.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import com.alexvasilkov.gestures.views.GestureImageView

class MatrixHelper {
    private var gestureImageView: GestureImageView? = null
    var colorMatrixColorFilter: ColorMatrixColorFilter? = null


    companion object {
        /**
         * The array is wrapped as given; a null array throws NullPointerException at the !! before
         * any filter is built.
         */
        fun customisedColorMatrixColorFilter(
                array: FloatArray?
        ): ColorMatrixColorFilter {
            return ColorMatrixColorFilter(array!!)
        }

        /**
         * Returns the preset blended by opacity only, because setConcat with an identity matrix
         * leaves the blended values unchanged. A null filterMatrix throws NullPointerException.
         */
        fun adjustAllEffectWithEdit(
                filterMatrix: FloatArray?,
                opacity: Float
        ): ColorMatrixColorFilter {
            val colorMatrix = ColorMatrix()

            val colorMatrixFilter = ColorMatrix()

            colorMatrixFilter.set(changeOpacity(filterMatrix!!, opacity))
            val colorMatrix2 = ColorMatrix()
            colorMatrix2.setConcat(colorMatrixFilter, colorMatrix)

            return ColorMatrixColorFilter(colorMatrix2)
        }

        /**
         * Opacity blending runs first, so the brightness and contrast offsets added afterwards are
         * not pulled back toward identity by it. Contrast is divided by 1.4 first: 70 becomes 50,
         * and changeContrast then subtracts 64 from each RGB offset.
         */
        fun adjustAllEffectWithEdit(
                filterMatrix: FloatArray?,
                opacity: Float,
                brightness: Float,
                contrast: Float,
                saturation: Float
        ): ColorMatrixColorFilter {
            val colorMatrix = ColorMatrix()
            val colorMatrix2 = ColorMatrix()
            var colorFilter = changeOpacity(filterMatrix!!, opacity)

            if (brightness != 0f) {
                colorFilter = changeBrightness(colorFilter, brightness)
            }
            val adjustedContrast = if (contrast != 0f) contrast / 1.4f else contrast
            val contrastFilter = changeContrast(colorFilter, adjustedContrast)
            // With saturation 0, colorMatrix stays the identity, so the concatenation below leaves
            // the adjusted filter unchanged.
            if (saturation != 0f) {
                colorMatrix.set(changeSaturationTest(saturation))
            }

            colorMatrix2.set(contrastFilter)

            val finalMatrix = ColorMatrix()
            // setConcat(a, b) has the effect of applying b and then a, so pixels are saturated
            // first and then pass through the adjusted filter.
            finalMatrix.setConcat(colorMatrix2, colorMatrix)

            return ColorMatrixColorFilter(finalMatrix)
        }

        fun adjustAllEffectWithEditWithAuto(
            filterMatrix: FloatArray?,
            opacity: Float,
            brightness: Float,
            contrast: Float,
            saturation: Float,
            auto: Boolean
        ): ColorMatrixColorFilter {
                val colorMatrix = ColorMatrix()
                val colorMatrix2 = ColorMatrix()
                var colorFilter = changeOpacity(filterMatrix!!, opacity)

                if (brightness != 0f) {
                    colorFilter = changeBrightness(colorFilter, brightness)
                }
                val adjustedContrast = if (contrast != 0f) contrast / 1.4f else contrast
                val contrastFilter = changeContrast(colorFilter, adjustedContrast)
                if (saturation != 0f) {
                    colorMatrix.set(changeSaturationTest(saturation))
                }

                colorMatrix2.set(contrastFilter)

                val finalMatrix = ColorMatrix()
                // Scales the RGB channels by 1.2 when auto is enabled
                val autoEffect =
                    ColorMatrix(
                        floatArrayOf(
                            1.2f, 0f, 0f, 0f, 0f,
                            0f, 1.2f, 0f, 0f, 0f,
                            0f, 0f, 1.2f, 0f, 0f,
                            0f, 0f, 0f, 1f, 0f
                        )
                    )
                finalMatrix.setConcat(colorMatrix2, colorMatrix)
                if (auto) {
                    // Putting autoEffect second applies the boost to the incoming pixel before
                    // saturation and the filter, so a channel value of 100 enters the pipeline as
                    // 120.
                    finalMatrix.setConcat(finalMatrix, autoEffect)

                }
                return ColorMatrixColorFilter(finalMatrix)

        }

        // Moves the filter matrix toward the identity matrix by (100 - opacity) percent
        private fun changeOpacity(filterMatrix: FloatArray, opacity: Float): FloatArray {
            // At opacity 100 the matrix is kept, and at 0 it becomes identity. For example, a
            // weight of 0.2 that should be 1 at opacity 50 becomes 0.2 + 0.8 / 100 * 50 = 0.6.
            // filterMatrix must hold at least 15 values.
            return floatArrayOf(
                    filterMatrix[0] + (1f - filterMatrix[0]) / 100f * (100f - opacity),
                    filterMatrix[1] + (0f - filterMatrix[1]) / 100f * (100f - opacity),
                    filterMatrix[2] + (0f - filterMatrix[2]) / 100f * (100f - opacity),
                    filterMatrix[3] + (0f - filterMatrix[3]) / 100f * (100f - opacity),
                    filterMatrix[4] + (0f - filterMatrix[4]) / 100f * (100f - opacity),

                    filterMatrix[5] + (0f - filterMatrix[5]) / 100f * (100f - opacity),
                    filterMatrix[6] + (1f - filterMatrix[6]) / 100f * (100f - opacity),
                    filterMatrix[7] + (0f - filterMatrix[7]) / 100f * (100f - opacity),
                    filterMatrix[8] + (0f - filterMatrix[8]) / 100f * (100f - opacity),
                    filterMatrix[9] + (0f - filterMatrix[9]) / 100f * (100f - opacity),

                    filterMatrix[10] + (0f - filterMatrix[10]) / 100f * (100f - opacity),
                    filterMatrix[11] + (0f - filterMatrix[11]) / 100f * (100f - opacity),
                    filterMatrix[12] + (1f - filterMatrix[12]) / 100f * (100f - opacity),
                    filterMatrix[13] + (0f - filterMatrix[13]) / 100f * (100f - opacity),
                    filterMatrix[14] + (0f - filterMatrix[14]) / 100f * (100f - opacity),

                    0f, 0f, 0f, 1f, 0f
            )
        }

        /**
         * Adds brightness unchanged to the red, green and blue offsets, so brightness 20 raises
         * each output channel by 20; all weights are copied as they are.
         */
        private fun changeBrightness(filterMatrix: FloatArray, brightness: Float): FloatArray {
            return floatArrayOf(filterMatrix[0], filterMatrix[1], filterMatrix[2], filterMatrix[3], filterMatrix[4] + brightness * 1,
                    filterMatrix[5], filterMatrix[6], filterMatrix[7], filterMatrix[8], filterMatrix[9] + brightness * 1,
                    filterMatrix[10], filterMatrix[11], filterMatrix[12], filterMatrix[13], filterMatrix[14] + brightness * 1,
                    0f, 0f, 0f, 1f, 0f)
        }

        /**
         * Only the RGB offsets change: 128 * (1 - (1 + contrast / 100)) reduces to -1.28 *
         * contrast, so contrast 50 subtracts 64 from each channel and negative contrast adds
         * instead.
         */
        fun changeContrast(filterMatrix: FloatArray, contrast: Float): FloatArray {
            return floatArrayOf(filterMatrix[0], filterMatrix[1], filterMatrix[2], filterMatrix[3], filterMatrix[4] + 128 * (1f - (1 + contrast / 100f)),
                    filterMatrix[5], filterMatrix[6], filterMatrix[7], filterMatrix[8], filterMatrix[9] + 128 * (1f - (1 + contrast / 100f)),
                    filterMatrix[10], filterMatrix[11], filterMatrix[12], filterMatrix[13], filterMatrix[14] + 128 * (1f - (1 + contrast / 100f)),
                    0f, 0f, 0f, 1f, 0f)
        }

        /**
         * Moves only the red row's three input weights toward 3 by warm percent, with negative
         * warm cut to a third. From identity, warm 30 turns the red weight 1 into 1.6 and the
         * other two into 0.9, while warm -30 acts as -10 and gives 0.8 and -0.3.
         */
        fun changeWarm(filterMatrix: FloatArray, warm: Float): FloatArray {
            var adjustedWarm = warm
            if (adjustedWarm < 0) {
                adjustedWarm /= 3
            }
            return floatArrayOf(
                    filterMatrix[0] + (3f - filterMatrix[0]) / 100f * adjustedWarm,
                    filterMatrix[1] + (3f - filterMatrix[1]) / 100f * adjustedWarm,
                    filterMatrix[2] + (3f - filterMatrix[2]) / 100f * adjustedWarm,
                    filterMatrix[3],
                    filterMatrix[4],
                    filterMatrix[5],
                    filterMatrix[6],
                    filterMatrix[7],
                    filterMatrix[8],
                    filterMatrix[9],
                    filterMatrix[10],
                    filterMatrix[11],
                    filterMatrix[12],
                    filterMatrix[13],
                    filterMatrix[14],

                    0f, 0f, 0f, 1f, 0f
            )
        }

        /**
         * Adds 1.5 times highlights to each RGB offset, so highlights 10 raises every channel by
         * 15.
         */
        private fun changeHighlights(filterMatrix: FloatArray, highlights: Float): FloatArray {
            return floatArrayOf(filterMatrix[0], filterMatrix[1], filterMatrix[2], filterMatrix[3], filterMatrix[4] + highlights * 1 * 1.5f,
                    filterMatrix[5], filterMatrix[6], filterMatrix[7], filterMatrix[8], filterMatrix[9] + highlights * 1 * 1.5f,
                    filterMatrix[10], filterMatrix[11], filterMatrix[12], filterMatrix[13], filterMatrix[14] + highlights * 1 * 1.5f,
                    0f, 0f, 0f, 1f, 0f)
        }

        /**
         * Shifts each RGB offset by -1.92 * shadow (128 * 1.5 / 100), so shadow 10 lowers every
         * channel by 19.2.
         */
        fun changeShadow(filterMatrix: FloatArray, shadow: Float): FloatArray {
            return floatArrayOf(filterMatrix[0], filterMatrix[1], filterMatrix[2], filterMatrix[3], filterMatrix[4] + 128 * (1f - (1 + (shadow / 100f) * 1.5f)),
                    filterMatrix[5], filterMatrix[6], filterMatrix[7], filterMatrix[8], filterMatrix[9] + (128 * (1f - (1 + (shadow / 100f) * 1.5f))),
                    filterMatrix[10], filterMatrix[11], filterMatrix[12], filterMatrix[13], filterMatrix[14] + (128 * (1f - (1 + (shadow / 100f) * 1.5f))),
                    0f, 0f, 0f, 1f, 0f)
        }

        /**
         * Interpolates linearly between identity at intensity 0 and the full sepia weights at 1;
         * at 0.5 the red-from-red weight is 1 - 0.5 + 0.1965 = 0.6965.
         */
        fun adjustSepiaIntensity(intensity: Float): FloatArray {
            return floatArrayOf(
                    1 - intensity + 0.393f * intensity, 0.769f * intensity, 0.189f * intensity, 0f, 0f,
                    0.349f * intensity, 1 - intensity + 0.686f * intensity, 0.168f * intensity, 0f, 0f,
                    0.272f * intensity, 0.534f * intensity, 1 - intensity + 0.131f * intensity, 0f, 0f,
                    0f, 0f, 0f, 1f, 0f
            )

        }

        /**
         * Each row mixes the pixel's luminance, scaled by t, with the channel itself, scaled by
         * the factor held in contrast.
         */
        fun changeSaturationTest(saturation: Float): FloatArray {
            // Positive values are amplified three times more than negative ones
            val contrast = (if (saturation > 0) (((3 * saturation) / 100) + 1.0f) else (saturation / 100) + 1.0f)
            // Saturation -100 gives a factor of 0 and t of 1, so every row becomes the luminance
            // weights and the image turns gray. Saturation 50 gives a factor of 2.5 and t of -1.5,
            // which pushes channels away from gray.
            val t = 1.0f - contrast
            val lumR = 0.3086f
            val lumG = 0.6094f
            val lumB = 0.0820f

            return floatArrayOf(t * lumR + contrast, t * lumG, t * lumB, 0f, 0f,
                    t * lumR, t * lumG + contrast, t * lumB, 0f, 0f,
                    t * lumR, t * lumG, t * lumB + contrast, 0f, 0f,
                    0f, 0f, 0f, 1f, 0f,
                    0f, 0f, 0f, 0f, 1f)
        }
    }
}
