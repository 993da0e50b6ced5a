/*
 * Turns an opacity level from 0 to 100 into a colour-curve filter. setSelectedOpacityLevel puts
 * the level into one of ten bands, each ten points wide. It then fetches that band's four knot
 * arrays (a composite RGB curve plus separate red, green and blue curves) and hands them, with the
 * Context, to FilterOpacity.getAweStruckVibeFilter. Each knot is a Point(input, output) on a 0–255
 * scale; within a channel every band uses the same inputs and only the outputs change, moving
 * toward their inputs band by band until the lowest band maps each input to itself. The object
 * holds no state, and each getter builds a fresh array on every call.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context

import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter

/**
 * Every function is public, so the knot getters can also be called directly to read one band's
 * curve without building a filter.
 */
object StruckFilterOpacityLevel {
    /**
     * Bands are tested from high to low, each with an inclusive lower bound and an exclusive upper
     * bound, except the top band, which takes 90 through 100 inclusive. Example: 85 fails the
     * first test because 85 < 90, then matches the second, so the 90To80 getters are used; 100 and
     * 90 both land in the Level100 band. A level above 100 or below 0 matches no branch, so no
     * filter is built and null is returned.
     */
    fun setSelectedOpacityLevel(opacityLevel: Int, mContext: Context): Filter? {
        // Stays null unless one of the branches below assigns it.
        var filterValue: Filter? = null
        if ((opacityLevel <= 100) && (opacityLevel >= 90)) {
            val rgbKnots = getRGBKnotsLevel100()
            val redKnots = getRedKnotsLevel100()
            val greenKnots = getGreenKnotsLevel100()
            val blueKnots = getBlueKnotsLevel100()
            // All four arrays for a band come from getters with the same suffix; mixing suffixes
            // would pair curves from different levels.
            filterValue = FilterOpacity.getAweStruckVibeFilter(mContext, rgbKnots, redKnots, greenKnots, blueKnots)
        } else if ((opacityLevel < 90) && (opacityLevel >= 80)) {
            val rgbKnots = getRGBKnotsLevel90To80()
            val redKnots = getRedKnotsLevel90To80()
            val greenKnots = getGreenKnotsLevel90To80()
            val blueKnots = getBlueKnotsLevel90To80()
            filterValue = FilterOpacity.getAweStruckVibeFilter(mContext, rgbKnots, redKnots, greenKnots, blueKnots)
        } else if ((opacityLevel < 80) && (opacityLevel >= 70)) {
            val rgbKnots = getRGBKnotsLevel80To70()
            val redKnots = getRedKnotsLevel80To70()
            val greenKnots = getGreenKnotsLevel80To70()
            val blueKnots = getBlueKnotsLevel80To70()
            filterValue = FilterOpacity.getAweStruckVibeFilter(mContext, rgbKnots, redKnots, greenKnots, blueKnots)
        } else if ((opacityLevel < 70) && (opacityLevel >= 60)) {
            val rgbKnots = getRGBKnotsLevel70To60()
            val redKnots = getRedKnotsLevel70To60()
            val greenKnots = getGreenKnotsLevel70To60()
            val blueKnots = getBlueKnotsLevel70To60()
            filterValue = FilterOpacity.getAweStruckVibeFilter(mContext, rgbKnots, redKnots, greenKnots, blueKnots)
        } else if ((opacityLevel < 60) && (opacityLevel >= 50)) {
            val rgbKnots = getRGBKnotsLevel60To50()
            val redKnots = getRedKnotsLevel60To50()
            val greenKnots = getGreenKnotsLevel60To50()
            val blueKnots = getBlueKnotsLevel60To50()
            // Example: 55 selects the 60To50 set, whose composite curve maps input 80 to 59.
            filterValue = FilterOpacity.getAweStruckVibeFilter(mContext, rgbKnots, redKnots, greenKnots, blueKnots)
        } else if ((opacityLevel < 50) && (opacityLevel >= 40)) {
            val rgbKnots = getRGBKnotsLevel50To40()
            val redKnots = getRedKnotsLevel50To40()
            val greenKnots = getGreenKnotsLevel50To40()
            val blueKnots = getBlueKnotsLevel50To40()
            filterValue = FilterOpacity.getAweStruckVibeFilter(mContext, rgbKnots, redKnots, greenKnots, blueKnots)
        } else if ((opacityLevel < 40) && (opacityLevel >= 30)) {
            val rgbKnots = getRGBKnotsLevel40To30()
            val redKnots = getRedKnotsLevel40To30()
            val greenKnots = getGreenKnotsLevel40To30()
            val blueKnots = getBlueKnotsLevel40To30()
            filterValue = FilterOpacity.getAweStruckVibeFilter(mContext, rgbKnots, redKnots, greenKnots, blueKnots)
        } else if ((opacityLevel < 30) && (opacityLevel >= 20)) {
            val rgbKnots = getRGBKnotsLevel30To20()
            val redKnots = getRedKnotsLevel30To20()
            val greenKnots = getGreenKnotsLevel30To20()
            val blueKnots = getBlueKnotsLevel30To20()
            filterValue = FilterOpacity.getAweStruckVibeFilter(mContext, rgbKnots, redKnots, greenKnots, blueKnots)
        } else if ((opacityLevel < 20) && (opacityLevel >= 10)) {
            val rgbKnots = getRGBKnotsLevel20To10()
            val redKnots = getRedKnotsLevel20To10()
            val greenKnots = getGreenKnotsLevel20To10()
            val blueKnots = getBlueKnotsLevel20To10()
            filterValue = FilterOpacity.getAweStruckVibeFilter(mContext, rgbKnots, redKnots, greenKnots, blueKnots)
        } else if ((opacityLevel < 10) && (opacityLevel >= 0)) {
            val rgbKnots = getRGBKnotsLevel10To0()
            val redKnots = getRedKnotsLevel10To0()
            val greenKnots = getGreenKnotsLevel10To0()
            val blueKnots = getBlueKnotsLevel10To0()
            filterValue = FilterOpacity.getAweStruckVibeFilter(mContext, rgbKnots, redKnots, greenKnots, blueKnots)
        }
        // Null means the level was outside 0 to 100; the Context is only passed along to the
        // filter builder and is never read in this object.
        return filterValue
    }

    /**
     * Composite knots for levels 90–100 use five points with fixed inputs 0, 80, 149, 201 and 255,
     * and their middle outputs lie below their inputs, e.g. 80 maps to 43. In each lower band the
     * output at input 80 rises by 4 (43, 47, …, 75), then to 80 in the last band.
     */
    fun getRGBKnotsLevel100(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(80f, 43f), Point(149f, 102f), Point(201f, 173f), Point(255f, 255f))
    }

    /**
     * setSelectedOpacityLevel selects this set for levels 80 through 89.
     */
    fun getRGBKnotsLevel90To80(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(80f, 47f), Point(149f, 107f), Point(201f, 176f), Point(255f, 255f))
    }

    fun getRGBKnotsLevel80To70(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(80f, 51f), Point(149f, 112f), Point(201f, 179f), Point(255f, 255f))
    }

    fun getRGBKnotsLevel70To60(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(80f, 55f), Point(149f, 117f), Point(201f, 182f), Point(255f, 255f))
    }

    fun getRGBKnotsLevel60To50(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(80f, 59f), Point(149f, 122f), Point(201f, 185f), Point(255f, 255f))
    }

    fun getRGBKnotsLevel50To40(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(80f, 63f), Point(149f, 127f), Point(201f, 188f), Point(255f, 255f))
    }

    fun getRGBKnotsLevel40To30(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(80f, 67f), Point(149f, 132f), Point(201f, 191f), Point(255f, 255f))
    }

    fun getRGBKnotsLevel30To20(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(80f, 71f), Point(149f, 137f), Point(201f, 194f), Point(255f, 255f))
    }

    fun getRGBKnotsLevel20To10(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(80f, 75f), Point(149f, 142f), Point(201f, 197f), Point(255f, 255f))
    }

    /**
     * Identity composite curve for levels 0–9: every knot has equal input and output.
     */
    fun getRGBKnotsLevel10To0(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(80f, 80f), Point(149f, 149f), Point(201f, 201f), Point(255f, 255f))
    }

    /**
     * Red knots keep inputs 0, 125, 177, 213 and 255 in every band, but here the outputs sit above
     * the inputs, e.g. 125 maps to 147. In each lower band the output at 125 falls by 3 down to
     * 132, then by 2 and then by 1, reaching 125 in the identity band.
     */
    fun getRedKnotsLevel100(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(125f, 147f), Point(177f, 199f), Point(213f, 228f), Point(255f, 255f))
    }

    fun getRedKnotsLevel90To80(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(125f, 144f), Point(177f, 196f), Point(213f, 226f), Point(255f, 255f))
    }

    fun getRedKnotsLevel80To70(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(125f, 141f), Point(177f, 193f), Point(213f, 224f), Point(255f, 255f))
    }

    fun getRedKnotsLevel70To60(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(125f, 138f), Point(177f, 190f), Point(213f, 222f), Point(255f, 255f))
    }

    fun getRedKnotsLevel60To50(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(125f, 135f), Point(177f, 187f), Point(213f, 220f), Point(255f, 255f))
    }

    fun getRedKnotsLevel50To40(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(125f, 132f), Point(177f, 184f), Point(213f, 218f), Point(255f, 255f))
    }

    fun getRedKnotsLevel40To30(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(125f, 130f), Point(177f, 181f), Point(213f, 216f), Point(255f, 255f))
    }

    fun getRedKnotsLevel30To20(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(125f, 128f), Point(177f, 179f), Point(213f, 215f), Point(255f, 255f))
    }

    fun getRedKnotsLevel20To10(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(125f, 126f), Point(177f, 178f), Point(213f, 214f), Point(255f, 255f))
    }

    /**
     * Identity red curve for levels 0–9.
     */
    fun getRedKnotsLevel10To0(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(125f, 125f), Point(177f, 177f), Point(213f, 213f), Point(255f, 255f))
    }

    /**
     * Green knots use six points with inputs 0, 57, 103, 167, 211 and 255. At levels 90–100, input
     * 57 maps to 76, and in the lower bands that output drops through 73, 70, 67, 65, 63, 61, 59
     * and 58 to 57.
     */
    fun getGreenKnotsLevel100(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(57f, 76f), Point(103f, 130f), Point(167f, 192f), Point(211f, 229f), Point(255f, 255f))
    }

    fun getGreenKnotsLevel90To80(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(57f, 73f), Point(103f, 127f), Point(167f, 189f), Point(211f, 227f), Point(255f, 255f))
    }

    fun getGreenKnotsLevel80To70(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(57f, 70f), Point(103f, 124f), Point(167f, 186f), Point(211f, 225f), Point(255f, 255f))
    }

    fun getGreenKnotsLevel70To60(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(57f, 67f), Point(103f, 121f), Point(167f, 183f), Point(211f, 223f), Point(255f, 255f))
    }

    fun getGreenKnotsLevel60To50(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(57f, 65f), Point(103f, 118f), Point(167f, 180f), Point(211f, 221f), Point(255f, 255f))
    }

    fun getGreenKnotsLevel50To40(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(57f, 63f), Point(103f, 115f), Point(167f, 177f), Point(211f, 219f), Point(255f, 255f))
    }

    fun getGreenKnotsLevel40To30(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(57f, 61f), Point(103f, 112f), Point(167f, 174f), Point(211f, 217f), Point(255f, 255f))
    }

    fun getGreenKnotsLevel30To20(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(57f, 59f), Point(103f, 109f), Point(167f, 171f), Point(211f, 215f), Point(255f, 255f))
    }

    fun getGreenKnotsLevel20To10(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(57f, 58f), Point(103f, 106f), Point(167f, 169f), Point(211f, 213f), Point(255f, 255f))
    }

    /**
     * Identity green curve for levels 0–9.
     */
    fun getGreenKnotsLevel10To0(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(57f, 57f), Point(103f, 103f), Point(167f, 167f), Point(211f, 211f), Point(255f, 255f))
    }

    /**
     * Blue knots use seven points with inputs 0, 38, 75, 116, 171, 212 and 255. At levels 90–100,
     * input 38 maps to 62, and in each lower band that output drops by 3 down to 44, then by 2 to
     * 38 in the identity band.
     */
    fun getBlueKnotsLevel100(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(38f, 62f), Point(75f, 112f), Point(116f, 158f), Point(171f, 204f), Point(212f, 233f), Point(255f, 255f))
    }

    fun getBlueKnotsLevel90To80(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(38f, 59f), Point(75f, 108f), Point(116f, 153f), Point(171f, 200f), Point(212f, 230f), Point(255f, 255f))
    }

    fun getBlueKnotsLevel80To70(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(38f, 56f), Point(75f, 104f), Point(116f, 148f), Point(171f, 196f), Point(212f, 227f), Point(255f, 255f))
    }

    fun getBlueKnotsLevel70To60(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(38f, 53f), Point(75f, 100f), Point(116f, 143f), Point(171f, 192f), Point(212f, 224f), Point(255f, 255f))
    }

    fun getBlueKnotsLevel60To50(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(38f, 50f), Point(75f, 96f), Point(116f, 138f), Point(171f, 188f), Point(212f, 221f), Point(255f, 255f))
    }

    fun getBlueKnotsLevel50To40(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(38f, 47f), Point(75f, 92f), Point(116f, 133f), Point(171f, 184f), Point(212f, 219f), Point(255f, 255f))
    }

    fun getBlueKnotsLevel40To30(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(38f, 44f), Point(75f, 88f), Point(116f, 128f), Point(171f, 180f), Point(212f, 217f), Point(255f, 255f))
    }

    fun getBlueKnotsLevel30To20(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(38f, 42f), Point(75f, 84f), Point(116f, 124f), Point(171f, 176f), Point(212f, 215f), Point(255f, 255f))
    }

    fun getBlueKnotsLevel20To10(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(38f, 40f), Point(75f, 80f), Point(116f, 120f), Point(171f, 173f), Point(212f, 213f), Point(255f, 255f))
    }

    /**
     * Identity blue curve for levels 0–9. Like every knot array here, it starts at (0, 0) and ends
     * at (255, 255), with its inputs in ascending order.
     */
    fun getBlueKnotsLevel10To0(): Array<Point> {
        return arrayOf(Point(0f, 0f), Point(38f, 38f), Point(75f, 75f), Point(116f, 116f), Point(171f, 171f), Point(212f, 212f), Point(255f, 255f))
    }
}
