/*
 * Builds an edited copy of a photo in up to five passes: a named filter is first rendered at an
 * opacity level, then brightness, contrast and saturation are merged into one colour matrix and
 * drawn in a single pass, and warmth, highlight and shadow passes follow only when the matching
 * companion fields allow them. All editing state lives in companion-object fields that the whole
 * process shares, so ApplyEditChanges reads filterPosition, currentWarm, currentHighlight and
 * currentShadow as well as its own arguments. Callers must therefore set those fields before
 * applying, and resetAllEditController puts them back to their starting values. Each pass draws
 * into a new bitmap or into a mutable ARGB_8888 copy, so no pass draws into the bitmap it was
 * given.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint

import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.SelectFilterModel
import com.zomato.photofilters.imageprocessors.Filter

class EditController {
    private var image: Bitmap? = null
    private var width = 0
    private var height = 0

    /**
     * These fields are mutable and shared by every caller in the process, and nothing here
     * synchronizes access to them.
     */
    companion object {
        var previousBrightness = 0.0
        var currentBrightness = 0.0
        var previousContrast = 0.0
        var currentContrast = 0.0
        var previousSaturation = 0.0
        var currentSaturation = 0.0
        /**
         * Only this field decides whether the warmth pass runs, and it runs when the value is
         * above 0.5 or below -0.5; the strength of the pass comes from the warm argument instead.
         */
        var currentWarm = 0.0
        var previousWarm = 0.0
        var filterFilter: Filter? = null
        var finalFilterBitmap: Bitmap? = null
        var isScaleRotate: Boolean = false
        var rotateMatrix: Matrix? = null
        var selectFilterModel: SelectFilterModel = SelectFilterModel()
        /**
         * ApplyEditChanges uses the filtered bitmap only while this is zero or more, so a negative
         * value makes it ignore any filter output.
         */
        var filterPosition: Int = 0
        /**
         * A value above zero turns the highlight pass on, while the highlight argument sets its
         * strength; resetAllEditController sets this to 121, so the pass is on after a reset.
         */
        var currentHighlight=0
        var previousHighlight=0
        /**
         * A value above zero turns the shadow pass on, and the shadow argument sets its strength;
         * after a reset this is 100, so the pass is on.
         */
        var currentShadow=0
        var previousShadow=0



        /**
         * originalBitmap serves both as the filter's input and as the fallback. An unknown name
         * returns it unchanged, and a failed Earlybird render returns null; in both cases the
         * adjustments are applied to the original.
         */
        fun ApplyFilterEditChanges(
            mContext: Context,
            originalBitmap: Bitmap,
            filterName: String?,
            opacityLevel: Int,
            contrast: Double,
            brightness: Double,
            saturation: Double,
            warm: Double,
            highlight: Int,
            shadow: Int
        ): Bitmap {
            val bmp = handleOpacityLevel(filterName, opacityLevel, mContext, originalBitmap)
            return ApplyEditChanges(
                originalBitmap, bmp, contrast, brightness,
                saturation, warm,highlight,shadow
            )
        }


        // Applies the named filter at the given opacity; unknown or null names leave the bitmap unchanged.
        private fun handleOpacityLevel(
            name: String?,
            opacityLevel: Int,
            mContext: Context,
            src: Bitmap
        ): Bitmap? {
            // Names are matched exactly and case-sensitively, so "Lo-Fi" or "Earlybird" must be
            // spelled as written. Each branch hands processFilter a fresh mutable ARGB_8888 copy
            // so the filter can write pixels without touching src. The !! calls throw if
            // setSelectedOpacityLevel returns null.
            return when (name) {

                "Amazon" -> {
                    AmazonFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Brightness" -> {
                    BrightnessOpacityLevel.setSelectedOpacityLevel(opacityLevel, mContext)
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Clarendon" -> {
                    ClarendonFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Mayfair" -> {
                    MyFairFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Saturation" -> {
                    SaturationOpacityLevel.setSelectedOpacityLevel(opacityLevel, mContext)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Kelvin" -> {
                    KelvinFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Metropolis" -> {
                    MetropolisFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Vignette" -> {
                    VignetteOpacityLevel.setSelectedOpacityLevel(opacityLevel, mContext)
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Tonecurve" -> {
                    ToneCurveOpacityLevel.setSelectedOpacityLevel(opacityLevel)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Sutro" -> {
                    SutroFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Nashville" -> {
                    NashvilleFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Lo-Fi" -> {
                    LoFiFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Adele" -> {
                    AdeleFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel, mContext)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Rise" -> {
                    RiseFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Lime" -> {
                    LimeFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel, mContext)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Hefe" -> {
                    HefeFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel, mContext)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Cruz" -> {
                    CruzFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Bluemess" -> {
                    BluemessFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel, mContext)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Valencia" -> {
                    ValenciaFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Earlybird" -> {
                    // This is the only branch that catches errors. Any exception here, including
                    // one thrown by !!, is printed and turned into null, which ApplyEditChanges
                    // treats as if no filter had been applied.
                    try {
                        EarlyBirdFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel)!!
                            .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                "Struck" -> {
                    StruckFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel, mContext)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))

                }
                "Oldmen" -> {
                    OldMenOpacityLevel.setSelectedOpacityLevel(opacityLevel, mContext)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Sierra" -> {
                    SierraFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                "Hudson" -> {
                    HudsonFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel)!!
                        .processFilter(src.copy(Bitmap.Config.ARGB_8888, true))
                }
                else -> src
            }
        }


        fun ApplyEditChanges(
            bmp: Bitmap,
            filterBitmap: Bitmap?,
            contrast: Double,
            brightness: Double,
            saturation: Double,
            warm: Double,
            highlight: Int,
            shadow: Int
        ): Bitmap {
            // The filtered bitmap is used only when a filter is selected and it was produced.
            val source = if (filterPosition >= 0 && filterBitmap != null) {
                filterBitmap
            } else {
                bmp
            }

            // postConcat runs each added matrix after the ones already present, so a pixel is
            // brightened first, then contrasted, then saturated. Contrast arrives on a
            // percent-like scale and is divided by 100, so 50 becomes 0.5.
            val colormatrix1 = ColorMatrix()
            colormatrix1.postConcat(changeBrightness(brightness.toFloat()))
            colormatrix1.postConcat(changeContrast((contrast / 100).toFloat()))
            colormatrix1.postConcat(changeSaturation(saturation.toFloat()))
            val colorFilterBrightness1 = ColorMatrixColorFilter(colormatrix1)
            // The output keeps the source's size and config, and it is drawn once through the
            // combined filter.
            val result = Bitmap.createBitmap(source.width, source.height, source.config)
            val canvasAfter1 = Canvas(result)
            val paintAfter1 = Paint()
            paintAfter1.setColorFilter(colorFilterBrightness1)
            canvasAfter1.drawBitmap(source, 0f, 0f, paintAfter1)

            // The gate reads the shared currentWarm field, not the warm argument, so a caller must
            // update both for the pass to run at the intended strength.
            val warmResult=if(currentWarm>0.5 || currentWarm < -.5){
                // Warm is shifted by 128 before use, so warm 0 gives a red scale of 128/128, which
                // leaves red unchanged; warm 20 gives 148/128, warmer, and -20 gives 108/128, cooler.
                changeRedAndCyanColor(result, (warm + 128).toFloat())
            }else{
                result
            }

            // The pass is chosen by the shared field but driven by the highlight argument.
            val highLightResult=if(currentHighlight>0){
                changeHighlightLevel(warmResult,highlight)
            }else{
                warmResult
            }

            // Shadow runs last, on the result of the highlight pass or of the step before it.
            val shadowResult=if(currentShadow>0){
                changeShadowLevel(highLightResult,shadow)
            }else{
                highLightResult
            }

            return  shadowResult
        }

        /**
         * Adds b to the red, green and blue offsets and leaves alpha alone. Results are clamped to
         * 0..255 when drawn, so with b = 30 a red of 100 becomes 130 and 240 becomes 255.
         */
        fun changeBrightness(brightness: Float): ColorMatrix {
            val b = brightness
            return ColorMatrix(
                floatArrayOf(
                    1f, 0f, 0f, 0f, b, 0f, 1f, 0f, 0f, b,
                    0f, 0f, 1f, 0f, b, 0f, 0f, 0f, 1f, 0f
                )
            )
        }

        fun changeContrast(contrast: Float): ColorMatrix {
            // Scales each channel around the midpoint 127.5. For example, contrast 0.5 gives scale
            // 1.5 and t = -63.75, so a value of 200 becomes 236.25 while 127.5 stays 127.5.
            // Contrast -1 gives scale 0 and t = 127.5, which turns every pixel flat grey.
            val scale = contrast + 1
            val t = (-.5f * scale + .5f) * 255
            return ColorMatrix(
                floatArrayOf(
                    scale, 0f, 0f, 0f, t, 0f, scale, 0f, 0f, t,
                    0f, 0f, scale, 0f, t, 0f, 0f, 0f, 1f, 0f
                )
            )
        }

        fun changeSaturation(saturation: Float): ColorMatrix {
            // Positive input is tripled and negative input is not, so 50 gives a level of 2.5 and
            // -50 gives 0.5. An input of -100 gives level 0, which is pure greyscale.
            var level: Float = if (saturation > 0) {
                (3 * saturation) / 100.toFloat()
            } else {
                saturation / 100.toFloat()
            }
            level += 1
            // Each row mixes in the luminance weights scaled by 1 - level and adds level on its
            // own channel. Level 1 therefore gives the identity matrix, and level 0 gives the same
            // weighted grey on all three channels.
            val invSat = 1 - level
            val R = 0.3086f * invSat
            val G = 0.6094f * invSat
            val B = 0.082f * invSat
            return ColorMatrix(
                floatArrayOf(
                    R + level,
                    G,
                    B,
                    0f,
                    0f,
                    R,
                    G + level,
                    B,
                    0f,
                    0f,
                    R,
                    G,
                    B + level,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    1f,
                    0f,
                    0f,
                    0f,
                    0f,
                    0f,
                    1f
                )
            )
        }

        /**
         * The strength comes from FilterOpacity's highlight effect, which is applied to a mutable
         * ARGB_8888 copy so the input bitmap is left as it was.
         */
        fun changeHighlightLevel(bitmap: Bitmap, currentHighlight: Int): Bitmap {
            return FilterOpacity.getHighlightEffect(currentHighlight).processFilter(
                bitmap.copy(
                    Bitmap.Config.ARGB_8888,
                    true
                )
            )
        }
        /**
         * This works the same way as the highlight pass, but uses FilterOpacity's shadow effect.
         */
        fun changeShadowLevel(bitmap: Bitmap, currentShadow: Int): Bitmap {
            return FilterOpacity.getShadowEffect(currentShadow).processFilter(
                bitmap.copy(
                    Bitmap.Config.ARGB_8888,
                    true
                )
            )
        }
        /**
         * Only the red channel is scaled, by amount/128. With amount 148 a red of 200 becomes
         * 231.25 (warmer), and with 108 it becomes 168.75, which leaves green and blue stronger
         * and shifts the colour toward cyan.
         */
        fun changeRedAndCyanColor(bmp: Bitmap, amount: Float): Bitmap {
            val redBrightenFunction = floatArrayOf(
                amount / 128f, 0f, 0f, 0f, 0f,
                0f, 1f, 0f, 0f, 0f,
                0f, 0f, 1f, 0f, 0f,
                0f, 0f, 0f, 1f, 0f
            )
            val redBrightenMatrix = ColorMatrix(redBrightenFunction)
            val bmpAfter1 = Bitmap.createBitmap(bmp.width, bmp.height, bmp.config)
            val canvasAfter1 = Canvas(bmpAfter1)
            val paintAfter1 = Paint()
            val colorFilterRedBrighten: ColorFilter = ColorMatrixColorFilter(redBrightenMatrix)
            paintAfter1.colorFilter = colorFilterRedBrighten
            canvasAfter1.drawBitmap(bmp, 0f, 0f, paintAfter1)
            return bmpAfter1
        }

        /**
         * Brightness, contrast, saturation and warmth return to zero and a new SelectFilterModel
         * replaces the old one. filterFilter, finalFilterBitmap and rotateMatrix are left
         * unchanged.
         */
        fun resetAllEditController() {
            isScaleRotate = false
            previousBrightness = 0.0
            currentBrightness = 0.0
            previousContrast = 0.0
            currentContrast = 0.0
            previousSaturation = 0.0
            currentSaturation = 0.0
            previousWarm=0.0
            currentWarm=0.0
            filterPosition= 0
            selectFilterModel = SelectFilterModel()
            // The current highlight and shadow values are set above zero rather than to zero, so
            // both passes stay on after a reset.
            currentHighlight=121
            previousHighlight=0
            previousShadow=0
            currentShadow=100

        }



    }
}
