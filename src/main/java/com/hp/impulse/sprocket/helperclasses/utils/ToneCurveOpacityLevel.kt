/*
 * Turns an opacity level from 0 to 100 into a tone-curve Filter. The level is sorted into a band
 * of ten, and each band has a fixed RGB knot array and a fixed red knot array. Those two arrays go
 * to FilterOpacity.getToneCurveFilter. Each knot getter builds a new array on every call. Levels
 * above 100 or below 0 give null.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter

object ToneCurveOpacityLevel {
    /**
     * Checks the bands from the top down, so the first band whose bounds hold decides the curve.
     * For example, 85 fails the 90–100 test and matches 80–89, so it gets the RGB knot (175, 143)
     * and the red knot (125, 144). The result is nullable, so callers must handle the null case.
     */
    fun setSelectedOpacityLevel(opacityLevel: Int): Filter? {
        val toneCurveFilter: Filter?
        if (opacityLevel <= 100 && opacityLevel >= 90) {
            val rgbKnotsLevel100 = getRGBKnotsLevel100()
            val redKnotsLevel100 = getRedKnotsLevel100()
            // This band returns at once, while the lower bands assign toneCurveFilter and return
            // it at the end. Both paths give the same kind of result.
            return FilterOpacity.getToneCurveFilter(rgbKnotsLevel100, redKnotsLevel100)
        } else if (opacityLevel < 90 && opacityLevel >= 80) {
            toneCurveFilter = FilterOpacity.getToneCurveFilter(getRGBKnotsLevel90To80(), getRedKnotsLevel90To80())
        } else if (opacityLevel < 80 && opacityLevel >= 70) {
            toneCurveFilter = FilterOpacity.getToneCurveFilter(getRGBKnotsLevel80To70(), getRedKnotsLevel80To70())
        } else if (opacityLevel < 70 && opacityLevel >= 60) {
            toneCurveFilter = FilterOpacity.getToneCurveFilter(getRGBKnotsLevel70To60(), getRedKnotsLevel70To60())
        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            toneCurveFilter = FilterOpacity.getToneCurveFilter(getRGBKnotsLevel60To50(), getRedKnotsLevel60To50())
        } else if (opacityLevel < 50 && opacityLevel >= 40) {
            toneCurveFilter = FilterOpacity.getToneCurveFilter(getRGBKnotsLevel50To40(), getRedKnotsLevel50To40())
        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            toneCurveFilter = FilterOpacity.getToneCurveFilter(getRGBKnotsLevel40To30(), getRedKnotsLevel40To30())
        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            toneCurveFilter = FilterOpacity.getToneCurveFilter(getRGBKnotsLevel30To20(), getRedKnotsLevel30To20())
        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            // After 20–100 has been checked, this is the last band before 0–9.
            toneCurveFilter = FilterOpacity.getToneCurveFilter(getRGBKnotsLevel20To10(), getRedKnotsLevel20To10())
        } else if (opacityLevel >= 10 || opacityLevel < 0) {
            // Outside 0..100 there is no matching curve
            return null
        } else {
            // This branch is reached only for 0 through 9, because every other value was caught
            // above.
            toneCurveFilter = FilterOpacity.getToneCurveFilter(getRGBKnotsLevel10To0(), getRedKnotsLevel10To0())
        }
        // Holds the result of whichever band branch assigned it.
        return toneCurveFilter
    }

    /**
     * Each RGB curve pins (0, 0) and (255, 255) and moves only the middle knot at x = 175. Its y
     * value is 139 here and rises by 4 per lower band.
     */
    fun getRGBKnotsLevel100() = arrayOf(
        Point(0f, 0f),
        Point(175f, 139f),
        Point(255f, 255f)
    )

    fun getRGBKnotsLevel90To80() = arrayOf(
        Point(0f, 0f),
        Point(175f, 143f),
        Point(255f, 255f)
    )

    fun getRGBKnotsLevel80To70() = arrayOf(
        Point(0f, 0f),
        Point(175f, 147f),
        Point(255f, 255f)
    )

    fun getRGBKnotsLevel70To60() = arrayOf(
        Point(0f, 0f),
        Point(175f, 151f),
        Point(255f, 255f)
    )

    fun getRGBKnotsLevel60To50() = arrayOf(
        Point(0f, 0f),
        Point(175f, 155f),
        Point(255f, 255f)
    )

    fun getRGBKnotsLevel50To40() = arrayOf(
        Point(0f, 0f),
        Point(175f, 159f),
        Point(255f, 255f)
    )

    fun getRGBKnotsLevel40To30() = arrayOf(
        Point(0f, 0f),
        Point(175f, 163f),
        Point(255f, 255f)
    )

    fun getRGBKnotsLevel30To20() = arrayOf(
        Point(0f, 0f),
        Point(175f, 167f),
        Point(255f, 255f)
    )

    fun getRGBKnotsLevel20To10() = arrayOf(
        Point(0f, 0f),
        Point(175f, 171f),
        Point(255f, 255f)
    )

    /**
     * Here the middle knot sits at (175, 175), so all three knots lie on the line y = x.
     */
    fun getRGBKnotsLevel10To0() = arrayOf(
        Point(0f, 0f),
        Point(175f, 175f),
        Point(255f, 255f)
    )

    /**
     * Each red curve has fixed x values at 125, 177 and 213 and moves only the y values. Here they
     * are 147, 199 and 228, and each step down lowers them by about 3.
     */
    fun getRedKnotsLevel100() = arrayOf(
        Point(0f, 0f),
        Point(125f, 147f),
        Point(177f, 199f),
        Point(213f, 228f),
        Point(255f, 255f)
    )

    fun getRedKnotsLevel90To80() = arrayOf(
        Point(0f, 0f),
        Point(125f, 144f),
        Point(177f, 196f),
        Point(213f, 226f),
        Point(255f, 255f)
    )

    fun getRedKnotsLevel80To70() = arrayOf(
        Point(0f, 0f),
        Point(125f, 141f),
        Point(177f, 193f),
        Point(213f, 224f),
        Point(255f, 255f)
    )

    fun getRedKnotsLevel70To60() = arrayOf(
        Point(0f, 0f),
        Point(125f, 138f),
        Point(177f, 190f),
        Point(213f, 222f),
        Point(255f, 255f)
    )

    fun getRedKnotsLevel60To50() = arrayOf(
        Point(0f, 0f),
        Point(125f, 135f),
        Point(177f, 187f),
        Point(213f, 220f),
        Point(255f, 255f)
    )

    fun getRedKnotsLevel50To40() = arrayOf(
        Point(0f, 0f),
        Point(125f, 132f),
        Point(177f, 184f),
        Point(213f, 218f),
        Point(255f, 255f)
    )

    fun getRedKnotsLevel40To30() = arrayOf(
        Point(0f, 0f),
        Point(125f, 129f),
        Point(177f, 181f),
        Point(213f, 216f),
        Point(255f, 255f)
    )

    fun getRedKnotsLevel30To20() = arrayOf(
        Point(0f, 0f),
        Point(125f, 127f),
        Point(177f, 179f),
        Point(213f, 214f),
        Point(255f, 255f)
    )

    /**
     * At this band the knot at 213 already maps to 213.
     */
    fun getRedKnotsLevel20To10() = arrayOf(
        Point(0f, 0f),
        Point(125f, 126f),
        Point(177f, 178f),
        Point(213f, 213f),
        Point(255f, 255f)
    )

    /**
     * All five red knots lie on y = x. For levels 0 to 9, both arrays have every knot on that
     * line.
     */
    fun getRedKnotsLevel10To0() = arrayOf(
        Point(0f, 0f),
        Point(125f, 125f),
        Point(177f, 177f),
        Point(213f, 213f),
        Point(255f, 255f)
    )
}
