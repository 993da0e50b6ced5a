/*
 * Holds crop-screen state, and each on* method returns a new instance, while the var fields sit
 * outside the constructor, so every new instance starts them at their defaults. getRatio turns the
 * current crop size into a ratio against a short side of 2 and stores it in the shared
 * ImageCropFragment.ratioCalculated. It then builds its label from that shared value, and
 * getReverseRatio reuses the same value.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.state

import android.graphics.RectF

import com.hp.impulse.sprocket.helperclasses.custompaperlength.cropview.AspectRatio
import com.hp.impulse.sprocket.helperclasses.custompaperlength.inputview.SizeInputData
import com.hp.impulse.sprocket.helperclasses.custompaperlength.inputview.SizeInputViewType
import com.hp.impulse.sprocket.helperclasses.custompaperlength.main.CroppyTheme
import com.hp.impulse.sprocket.helperclasses.custompaperlength.ui.ImageCropFragment

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

data class CropFragmentViewState(
    val croppyTheme: CroppyTheme = CroppyTheme.default(),
    val aspectRatio: AspectRatio,
    val sizeInputData: SizeInputData? = null,
) {

    var landscape: Boolean = false
    var dynamicRatio: Double = 0.0
    var dynamicWidth: Double = 0.0
    var dynamicHeight: Double = 0.0
    var dynamicPortraitRatio: Double = 0.0
    var bestFitRatioValue: Float? = 0.0f
    var fixedWidth = 2
    var imageMinRatio = 1
    var baseRatio = 300

    fun onAspectRatioChanged(aspectRatio: AspectRatio) =
        CropFragmentViewState(croppyTheme, aspectRatio, sizeInputData)

    fun onCropSizeChanged(cropRect: RectF) = CropFragmentViewState(
        croppyTheme,
        aspectRatio,
        SizeInputData(SizeInputViewType.WIDTH, cropRect.width(), cropRect.height()),
    )

    fun onThemeChanged(croppyTheme: CroppyTheme) =
        CropFragmentViewState(croppyTheme, aspectRatio, sizeInputData)

    fun getRatio(): String {
        sizeInputData?.let {
            // Sizes are truncated to Int, so a side under 1 skips the update, and the label then
            // shows whatever ratioCalculated already held.
            if (it.widthValue.toInt() != 0 && it.heightValue.toInt() != 0) {
                val width = it.widthValue.toInt()
                val height = it.heightValue.toInt()
                var widthRatio = (width.toDouble() / height) * fixedWidth


                val df = DecimalFormat("#.0", DecimalFormatSymbols(Locale.US))
                widthRatio = df.format(widthRatio).toDouble()
                dynamicRatio = widthRatio
                // Landscape crops keep widthRatio, which is above 2, as the ratio, while portrait
                // or square crops recompute the ratio below as height over width.
                if (width > height) {
                    dynamicWidth = widthRatio * baseRatio
                    dynamicHeight = 2.0 * baseRatio
                    dynamicPortraitRatio = 0.0
                    landscape = true
                } else {
                    landscape = false
                    dynamicHeight = widthRatio * baseRatio
                    dynamicWidth = 2.0 * baseRatio

                    // This replaces the value set just above, height over width scaled to a base
                    // of 2, e.g. 300x700 gives about 2.33 times 2, so 4.7.
                    dynamicHeight = (height.toDouble() / width) * fixedWidth
                    dynamicPortraitRatio = df.format(dynamicHeight).toDouble()

                }
                if (dynamicRatio < imageMinRatio) { //if less than the minimum ratio, clamp it to the minimum
                    dynamicRatio = imageMinRatio.toDouble()
                }
                // Portrait ratios above 9 are capped at 9; for example 300x2000 gives 13.3, which
                // is stored as 9.0, while landscape ratios have no cap.
                if (dynamicPortraitRatio > 0) {
                    if (dynamicPortraitRatio > 9) {// if more than  9.0 ,call it 9.0 ratio(9:2)
                        ImageCropFragment.ratioCalculated = 9.0f
                    } else {
                        ImageCropFragment.ratioCalculated = dynamicPortraitRatio.toFloat()
                    }
                } else {
                    ImageCropFragment.ratioCalculated = dynamicRatio.toFloat()
                }
            }
        }
        return "2 : ${ImageCropFragment.ratioCalculated}"
    }

    /**
     * Calls getRatio only to refresh ratioCalculated, then puts the value in the first position of
     * the label.
     */
    fun getReverseRatio(): String {
        getRatio()
        return "${ImageCropFragment.ratioCalculated}:2"
    }
}
