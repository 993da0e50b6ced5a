/*
 * Maps an opacity level from 0 to 100 onto one of ten fixed sets of brightness, contrast,
 * vignette, saturation, vibrance and sepia values. It passes these, with the Context and the level
 * unchanged, to FilterOpacity.getOldManFilter and returns that Filter. Levels outside 0..100 give
 * null, and nothing is stored between calls.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context

import com.zomato.photofilters.imageprocessors.Filter

/**
 *
 * This class builds the old men photo filter for a selected opacity level
 */
object OldMenOpacityLevel {

    /**
     * Ranges are tested from the top down with closed lower bounds, so 90 and 100 both take the
     * first set and 89 takes the second. Only the other values are picked per range; the level
     * itself goes through as opacity, so 95 and 91 differ only in opacity.
     */
    fun setSelectedOpacityLevel(opacityLevel: Int, mContext: Context): Filter? {
        if (opacityLevel <= 100 && opacityLevel >= 90) {
            // 100 to 90
            val brightness = 0.8f
            // Contrast is 1.0 in every range.
            val contrast = 1.0f
            // Vignette drops by one per range from 10 down to 2, then becomes 0 for levels below
            // 10.
            val vignette = 10
            // The raw level is passed on, not the range bound.
            val opacity = opacityLevel
            val saturation = 0.2f
            val vibrancePercentage = 0.2f
            val sepiaIntensity = 0.1f
            // Arguments are positional and several share the Float type, so reordering saturation,
            // vibrance and sepia here would still compile but swap their values; note that
            // vignette comes before brightness.
            return FilterOpacity.getOldManFilter(mContext, vignette, brightness,
                    contrast, opacity, saturation, vibrancePercentage, sepiaIntensity)
        } else if (opacityLevel < 90 && opacityLevel >= 80) {
            // 90 to 80
            val brightness = 0.9f
            val contrast = 1.0f
            // Levels 80 through 89 differ from the top range only in brightness (0.9 instead of
            // 0.8) and vignette (9).
            val vignette = 9
            val opacity = opacityLevel
            val saturation = 0.2f
            val vibrancePercentage = 0.2f
            val sepiaIntensity = 0.1f
            return FilterOpacity.getOldManFilter(mContext, vignette, brightness,
                    contrast, opacity, saturation, vibrancePercentage, sepiaIntensity)
        } else if (opacityLevel < 80 && opacityLevel >= 70) {
            // 80 to 70
            val brightness = 1.0f
            val contrast = 1.0f
            val vignette = 8
            val opacity = opacityLevel
            // Levels 70 through 79 raise brightness to 1.0, lower saturation and vibrance to 0.1,
            // and drop sepia to 0.
            val saturation = 0.1f
            val vibrancePercentage = 0.1f
            val sepiaIntensity = 0f
            return FilterOpacity.getOldManFilter(mContext, vignette, brightness,
                    contrast, opacity, saturation, vibrancePercentage, sepiaIntensity)
        } else if (opacityLevel < 70 && opacityLevel >= 60) {
            // 70 to 60
            val brightness = 1.0f
            val contrast = 1.0f
            val vignette = 7
            val opacity = opacityLevel
            // From 69 down, saturation, vibrance and sepia are all 0 and brightness is 1.0, so the
            // ranges differ only in vignette and the passed level.
            val saturation = 0f
            val vibrancePercentage = 0f
            val sepiaIntensity = 0f
            return FilterOpacity.getOldManFilter(mContext, vignette, brightness,
                    contrast, opacity, saturation, vibrancePercentage, sepiaIntensity)
        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            // 60 to 50
            val brightness = 1.0f
            val contrast = 1.0f
            val vignette = 6
            val opacity = opacityLevel
            val saturation = 0f
            val vibrancePercentage = 0f
            val sepiaIntensity = 0f
            return FilterOpacity.getOldManFilter(mContext, vignette, brightness,
                    contrast, opacity, saturation, vibrancePercentage, sepiaIntensity)
        } else if (opacityLevel < 50 && opacityLevel >= 40) {
            // 50 to 40
            val brightness = 1.0f
            val contrast = 1.0f
            val vignette = 5
            val opacity = opacityLevel
            val saturation = 0f
            val vibrancePercentage = 0f
            val sepiaIntensity = 0f
            return FilterOpacity.getOldManFilter(mContext, vignette, brightness,
                    contrast, opacity, saturation, vibrancePercentage, sepiaIntensity)
        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            // 40 to 30
            val brightness = 1.0f
            val contrast = 1.0f
            val vignette = 4
            val opacity = opacityLevel
            val saturation = 0f
            val vibrancePercentage = 0f
            val sepiaIntensity = 0f
            return FilterOpacity.getOldManFilter(mContext, vignette, brightness,
                    contrast, opacity, saturation, vibrancePercentage, sepiaIntensity)
        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            // 30 to 20
            val brightness = 1.0f
            val contrast = 1.0f
            val vignette = 3
            val opacity = opacityLevel
            val saturation = 0f
            val vibrancePercentage = 0f
            val sepiaIntensity = 0f
            return FilterOpacity.getOldManFilter(mContext, vignette, brightness,
                    contrast, opacity, saturation, vibrancePercentage, sepiaIntensity)
        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            // 20 to 10
            val brightness = 1.0f
            val contrast = 1.0f
            val vignette = 2
            val opacity = opacityLevel
            val saturation = 0f
            val vibrancePercentage = 0f
            val sepiaIntensity = 0f
            return FilterOpacity.getOldManFilter(mContext, vignette, brightness,
                    contrast, opacity, saturation, vibrancePercentage, sepiaIntensity)
        } else if (opacityLevel < 10 && opacityLevel >= 0) {
            // 10 to 0
            val brightness = 1.0f
            val contrast = 1.0f
            // Levels 0 through 9 set vignette to 0 rather than 1.
            val vignette = 0
            val opacity = opacityLevel
            val saturation = 0f
            val vibrancePercentage = 0f
            val sepiaIntensity = 0f
            return FilterOpacity.getOldManFilter(mContext, vignette, brightness,
                    contrast, opacity, saturation, vibrancePercentage, sepiaIntensity)
        }
        // Only levels above 100 or below 0 reach this, so callers get a null Filter.
        return null
    }

}
