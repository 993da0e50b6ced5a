/*
 * Chooses a tone-curve filter for an opacity percentage from 0 to 100. Each band of ten selects
 * one of ten fixed six-knot curves plus a float, and both go to FilterOpacity.getAmazonFilter. All
 * curves share the same x positions and pin (0,0) and (255,255). Only the interior y values
 * change: they rise above the diagonal as opacity grows and lie on the identity line in the lowest
 * band. Input outside 0..100 yields null.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter

object AmazonFilterOpacityLevel {

    fun setSelectedOpacityLevel(opacityLevel: Int): Filter? {
        var selectedFilter: Filter? = null
        // The 90..100 band is a separate if, not part of the chain, and its result survives
        // because every condition in the chain needs a value below 90. Only this band passes 1.2f
        // and only the 80..89 band passes 1.1f; all others pass 1.0f.
        if (opacityLevel <= 100 && opacityLevel >= 90) {
            selectedFilter = FilterOpacity.getAmazonFilter(getBlueKnotsLevel100(), 1.2f)
        }
        if (opacityLevel < 90 && opacityLevel >= 80) {
            selectedFilter = FilterOpacity.getAmazonFilter(getBlueKnotsLevel90To80(), 1.1f)
        } else if (opacityLevel < 80 && opacityLevel >= 70) {
            selectedFilter = FilterOpacity.getAmazonFilter(getBlueKnotsLevel80To70(), 1.0f)
        } else if (opacityLevel < 70 && opacityLevel >= 60) {
            selectedFilter = FilterOpacity.getAmazonFilter(getBlueKnotsLevel70To60(), 1.0f)
        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            selectedFilter = FilterOpacity.getAmazonFilter(getBlueKnotsLevel60To50(), 1.0f)
        } else if (opacityLevel < 50 && opacityLevel >= 40) {
            selectedFilter = FilterOpacity.getAmazonFilter(getBlueKnotsLevel50To40(), 1.0f)
        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            selectedFilter = FilterOpacity.getAmazonFilter(getBlueKnotsLevel40To30(), 1.0f)
        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            selectedFilter = FilterOpacity.getAmazonFilter(getBlueKnotsLevel30To20(), 1.0f)
        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            selectedFilter = FilterOpacity.getAmazonFilter(getBlueKnotsLevel20To10(), 1.0f)
        } else if (opacityLevel < 10 && opacityLevel >= 0) {
            // Example: 5 fails every earlier check and reaches this branch, getting the identity
            // curve with 1.0f, while -1 or 101 reach no branch and return null.
            selectedFilter = FilterOpacity.getAmazonFilter(getBlueKnotsLevel10To0(), 1.0f)
        }

        return selectedFilter
    }

    /**
     * Builds the strongest curve. Each call creates a new array, so callers can change it without
     * affecting later calls. The knots are in ascending x order at 0, 11, 36, 86, 167 and 255.
     */
    fun getBlueKnotsLevel100(): Array<Point> {
        val knots = arrayOfNulls<Point>(6)
        knots[0] = Point(0f, 0f)
        knots[1] = Point(11f, 40f)
        knots[2] = Point(36f, 99f)
        knots[3] = Point(86f, 151f)
        knots[4] = Point(167f, 209f)
        knots[5] = Point(255f, 255f)
        // The cast from Array<Point?> succeeds at runtime whatever the contents, so all six slots
        // must be filled before returning or a null knot reaches the caller.
        return knots as Array<Point>
    }

    /**
     * Each lower band lowers the interior y values; at x=36 they step down by 7 per band: 99, 92,
     * 85 and so on down to 36.
     */
    fun getBlueKnotsLevel90To80(): Array<Point> {
        val knots = arrayOfNulls<Point>(6)
        knots[0] = Point(0f, 0f)
        knots[1] = Point(11f, 36f)
        knots[2] = Point(36f, 92f)
        knots[3] = Point(86f, 144f)
        // At x=167 the first step is large, from 209 to 190, while later bands fall by only 3.
        knots[4] = Point(167f, 190f)
        knots[5] = Point(255f, 255f)
        return knots as Array<Point>
    }

    fun getBlueKnotsLevel80To70(): Array<Point> {
        val knots = arrayOfNulls<Point>(6)
        knots[0] = Point(0f, 0f)
        knots[1] = Point(11f, 32f)
        knots[2] = Point(36f, 85f)
        knots[3] = Point(86f, 137f)
        knots[4] = Point(167f, 187f)
        knots[5] = Point(255f, 255f)
        return knots as Array<Point>
    }

    fun getBlueKnotsLevel70To60(): Array<Point> {
        val knots = arrayOfNulls<Point>(6)
        knots[0] = Point(0f, 0f)
        knots[1] = Point(11f, 29f)
        knots[2] = Point(36f, 78f)
        knots[3] = Point(86f, 130f)
        knots[4] = Point(167f, 184f)
        knots[5] = Point(255f, 255f)
        return knots as Array<Point>
    }

    fun getBlueKnotsLevel60To50(): Array<Point> {
        val knots = arrayOfNulls<Point>(6)
        knots[0] = Point(0f, 0f)
        knots[1] = Point(11f, 26f)
        knots[2] = Point(36f, 71f)
        knots[3] = Point(86f, 123f)
        knots[4] = Point(167f, 181f)
        knots[5] = Point(255f, 255f)
        return knots as Array<Point>
    }

    fun getBlueKnotsLevel50To40(): Array<Point> {
        val knots = arrayOfNulls<Point>(6)
        knots[0] = Point(0f, 0f)
        knots[1] = Point(11f, 23f)
        knots[2] = Point(36f, 64f)
        // At x=86 the step widens here, from 123 in the band above to 114, a drop of 9 instead of
        // 7.
        knots[3] = Point(86f, 114f)
        knots[4] = Point(167f, 178f)
        knots[5] = Point(255f, 255f)
        return knots as Array<Point>
    }

    fun getBlueKnotsLevel40To30(): Array<Point> {
        val knots = arrayOfNulls<Point>(6)
        knots[0] = Point(0f, 0f)
        knots[1] = Point(11f, 20f)
        knots[2] = Point(36f, 57f)
        knots[3] = Point(86f, 107f)
        knots[4] = Point(167f, 175f)
        knots[5] = Point(255f, 255f)
        return knots as Array<Point>
    }

    fun getBlueKnotsLevel30To20(): Array<Point> {
        val knots = arrayOfNulls<Point>(6)
        knots[0] = Point(0f, 0f)
        knots[1] = Point(11f, 17f)
        knots[2] = Point(36f, 50f)
        knots[3] = Point(86f, 100f)
        knots[4] = Point(167f, 172f)
        knots[5] = Point(255f, 255f)
        return knots as Array<Point>
    }

    fun getBlueKnotsLevel20To10(): Array<Point> {
        val knots = arrayOfNulls<Point>(6)
        knots[0] = Point(0f, 0f)
        knots[1] = Point(11f, 14f)
        knots[2] = Point(36f, 43f)
        knots[3] = Point(86f, 93f)
        knots[4] = Point(167f, 169f)
        knots[5] = Point(255f, 255f)
        return knots as Array<Point>
    }

    /**
     * In the lowest band every y equals its x, so the curve is the straight diagonal.
     */
    fun getBlueKnotsLevel10To0(): Array<Point> {
        val knots = arrayOfNulls<Point>(6)
        knots[0] = Point(0f, 0f)
        knots[1] = Point(11f, 11f)
        knots[2] = Point(36f, 36f)
        knots[3] = Point(86f, 86f)
        knots[4] = Point(167f, 167f)
        knots[5] = Point(255f, 255f)
        return knots as Array<Point>
    }
}
