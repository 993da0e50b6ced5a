/*
 * Turns an opacity level from 0 to 100 into a blue-mess Filter by choosing one of ten fixed knot
 * arrays and a matching integer, then passing both to FilterOpacity.getBlueMessFilter. The bands
 * are ten units wide, and the top band also includes 100. The knot arrays step from a strongly
 * shaped curve at full opacity down to the identity curve in the bottom band, so a lower level
 * gives points closer to y == x.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context
import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter

object BluemessFilterOpacityLevel {

    fun setSelectedOpacityLevel(opacityLevel: Int, mContext: Context?): Filter? {
        // Bands are checked from the top down: 90..100 covers 11 values and every other band
        // covers 10. Example: 75 fails the first two tests, meets 70 <= 75 < 80, and gets
        // redKnotsLevel80To70 with 23. The integer falls 30, 27, 23, 20, 16, 13, 9, 3, 2, 0 across
        // the bands.
        var selectedFilter = if (opacityLevel <= 100 && opacityLevel >= 90) {
            val red = redKnotsLevel100
            FilterOpacity.getBlueMessFilter(mContext, red, 30)

        } else if (opacityLevel < 90 && opacityLevel >= 80) {
            val red = redKnotsLevel90To80
            FilterOpacity.getBlueMessFilter(mContext, red, 27)

        } else if (opacityLevel < 80 && opacityLevel >= 70) {
            val red = redKnotsLevel80To70
            FilterOpacity.getBlueMessFilter(mContext, red, 23)

        } else if (opacityLevel < 70 && opacityLevel >= 60) {
            val red = redKnotsLevel70To60
            FilterOpacity.getBlueMessFilter(mContext, red, 20)

        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            val red = redKnotsLevel60To50
            FilterOpacity.getBlueMessFilter(mContext, red, 16)

        } else if (opacityLevel < 50 && opacityLevel >= 40) {
            val red = redKnotsLevel50To40
            FilterOpacity.getBlueMessFilter(mContext, red, 13)

        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            val red = redKnotsLevel40To30
            FilterOpacity.getBlueMessFilter(mContext, red, 9)

        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            val red = redKnotsLevel30To20
            FilterOpacity.getBlueMessFilter(mContext, red, 3)

        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            val red = redKnotsLevel20To10
            FilterOpacity.getBlueMessFilter(mContext, red, 2)

        } else if (opacityLevel < 10 && opacityLevel >= 0) {
            val red = redKnotsLevel10To0
            FilterOpacity.getBlueMessFilter(mContext, red, 0)

        } else {
            // Levels below 0 or above 100 match no band and give null instead of a filter.
            null
        }

        return selectedFilter
    }

    /**
     * Each getter builds a new array on every read, so a caller may change the result without
     * affecting later reads. All ten arrays share the same eight x positions and keep the end
     * points (0,0) and (255,255) fixed.
     */
    val redKnotsLevel100: Array<Point>
        get() = arrayOf(Point(0f, 0f), Point(86f, 34f), Point(117f, 41f), Point(146f, 80f), Point(170f, 151f), Point(200f, 214f), Point(225f, 242f), Point(255f, 255f))


    /**
     * Moving down one band, the y at x = 86 rises by 6 (34, 40, 46, ... 82) and the y at x = 200
     * falls toward 200, pulling every inner knot closer to the diagonal.
     */
    val redKnotsLevel90To80: Array<Point>
        get() = arrayOf(Point(0f, 0f), Point(86f, 40f), Point(117f, 50f), Point(146f, 88f), Point(170f, 153f), Point(200f, 212f), Point(225f, 240f), Point(255f, 255f))


    val redKnotsLevel80To70: Array<Point>
        get() = arrayOf(Point(0f, 0f), Point(86f, 46f), Point(117f, 59f), Point(146f, 96f), Point(170f, 155f), Point(200f, 211f), Point(225f, 238f), Point(255f, 255f))


    val redKnotsLevel70To60: Array<Point>
        get() = arrayOf(Point(0f, 0f), Point(86f, 52f), Point(117f, 68f), Point(146f, 104f), Point(170f, 157f), Point(200f, 209f), Point(225f, 236f), Point(255f, 255f))


    val redKnotsLevel60To50: Array<Point>
        get() = arrayOf(Point(0f, 0f), Point(86f, 58f), Point(117f, 77f), Point(146f, 112f), Point(170f, 159f), Point(200f, 208f), Point(225f, 234f), Point(255f, 255f))


    val redKnotsLevel50To40: Array<Point>
        get() = arrayOf(Point(0f, 0f), Point(86f, 64f), Point(117f, 86f), Point(146f, 120f), Point(170f, 161f), Point(200f, 206f), Point(225f, 232f), Point(255f, 255f))


    val redKnotsLevel40To30: Array<Point>
        get() = arrayOf(Point(0f, 0f), Point(86f, 70f), Point(117f, 95f), Point(146f, 128f), Point(170f, 163f), Point(200f, 205f), Point(225f, 230f), Point(255f, 255f))


    val redKnotsLevel30To20: Array<Point>
        get() = arrayOf(Point(0f, 0f), Point(86f, 76f), Point(117f, 103f), Point(146f, 136f), Point(170f, 165f), Point(200f, 203f), Point(225f, 228f), Point(255f, 255f))


    val redKnotsLevel20To10: Array<Point>
        get() = arrayOf(Point(0f, 0f), Point(86f, 82f), Point(117f, 111f), Point(146f, 144f), Point(170f, 167f), Point(200f, 202f), Point(225f, 226f), Point(255f, 255f))


    /**
     * Every y equals its x here, so the 0..9 band uses an identity curve through the same eight
     * positions.
     */
    val redKnotsLevel10To0: Array<Point>
        get() = arrayOf(Point(0f, 0f), Point(86f, 86f), Point(117f, 117f), Point(146f, 146f), Point(170f, 170f), Point(200f, 200f), Point(225f, 225f), Point(255f, 255f))
}
