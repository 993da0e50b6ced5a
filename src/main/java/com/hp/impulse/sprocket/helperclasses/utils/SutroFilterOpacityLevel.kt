/*
 * Chooses one of ten sets of red, green and blue knot arrays from an integer opacity level and
 * passes them to FilterOpacity.getSutroFilter, returning the Filter it builds.
 * setSelectedOpacityLevel tests the level against descending bands of ten. Each band reads three
 * getter properties that build new Point arrays on every access, so no array is shared between
 * calls or callers. Across the sets, each channel keeps the same x positions and only the y values
 * change. Level 0 passes three nulls instead of arrays, and a level that matches no band returns
 * null without calling getSutroFilter.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter

/**
 * Has no backing fields: all knot properties are getters that rebuild their arrays, so the object
 * keeps no state between calls.
 */
object SutroFilterOpacityLevel {

    /**
     * Expects a level from 0 to 100. Bands are tested from the top down, and each has an inclusive
     * lower bound, so 90 falls in the first band and 89 in the second. For example, 85 fails the
     * first test (85 < 90), passes the second and gets the 90To80 knots. Only 0 and 5 through 100
     * reach getSutroFilter; any other value, including negatives and values above 100, returns
     * null.
     */
    fun setSelectedOpacityLevel(opacityLevel: Int): Filter? {
        // Stays null unless a branch below assigns it, which is how unmatched levels produce a
        // null result.
        var filter: Filter? = null
        // Each band uses the knot set named for the ten above it, so 90 to 100 uses the Level100
        // set and 80 to 89 uses the 90To80 set; the pattern holds down to 10 to 19, which uses
        // 20To10.
        if (opacityLevel <= 100 && opacityLevel >= 90) {
            val redKnots = redKnotsLevel100
            val greenKnots = greenKnotsLevel100
            val blueKnots = blueKnotsLevel100
            filter = FilterOpacity.getSutroFilter(redKnots, greenKnots, blueKnots)
        } else if (opacityLevel < 90 && opacityLevel >= 80) {
            val redKnots = redKnotsLevel90To80
            val greenKnots = greenKnotsLevel90To80
            val blueKnots = blueKnotsLevel90To80
            filter = FilterOpacity.getSutroFilter(redKnots, greenKnots, blueKnots)
        } else if (opacityLevel < 80 && opacityLevel >= 70) {
            val redKnots = redKnotsLevel80To70
            val greenKnots = greenKnotsLevel80To70
            val blueKnots = blueKnotsLevel80To70
            filter = FilterOpacity.getSutroFilter(redKnots, greenKnots, blueKnots)
        } else if (opacityLevel < 70 && opacityLevel >= 60) {
            val redKnots = redKnotsLevel70To60
            val greenKnots = greenKnotsLevel70To60
            val blueKnots = blueKnotsLevel70To60
            filter = FilterOpacity.getSutroFilter(redKnots, greenKnots, blueKnots)
        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            val redKnots = redKnotsLevel60To50
            val greenKnots = greenKnotsLevel60To50
            val blueKnots = blueKnotsLevel60To50
            filter = FilterOpacity.getSutroFilter(redKnots, greenKnots, blueKnots)
        } else if (opacityLevel < 50 && opacityLevel >= 40) {
            val redKnots = redKnotsLevel50To40
            val greenKnots = greenKnotsLevel50To40
            val blueKnots = blueKnotsLevel50To40
            filter = FilterOpacity.getSutroFilter(redKnots, greenKnots, blueKnots)
        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            val redKnots = redKnotsLevel40To30
            val greenKnots = greenKnotsLevel40To30
            val blueKnots = blueKnotsLevel40To30
            filter = FilterOpacity.getSutroFilter(redKnots, greenKnots, blueKnots)
        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            val redKnots = redKnotsLevel30To20
            val greenKnots = greenKnotsLevel30To20
            val blueKnots = blueKnotsLevel30To20
            filter = FilterOpacity.getSutroFilter(redKnots, greenKnots, blueKnots)
        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            val redKnots = redKnotsLevel20To10
            val greenKnots = greenKnotsLevel20To10
            val blueKnots = blueKnotsLevel20To10
            filter = FilterOpacity.getSutroFilter(redKnots, greenKnots, blueKnots)
        } else if (opacityLevel < 10 && opacityLevel >= 5) {
            // This lowest band is only five wide: 5 to 9 uses the 10To0 knots, whose red set maps
            // every knot to itself.
            val redKnots = redKnotsLevel10To0
            val greenKnots = greenKnotsLevel10To0
            val blueKnots = blueKnotsLevel10To0
            filter = FilterOpacity.getSutroFilter(redKnots, greenKnots, blueKnots)
        } else if (opacityLevel == 0) {
            // Passes null for all three channels instead of any knot array, so what this level
            // produces depends entirely on how getSutroFilter handles nulls.
            filter = FilterOpacity.getSutroFilter(null, null, null)
        }

        // Null here means no band matched, so callers must check before applying the filter.
        return filter
    }

    // Filter Opacity 100
    val redKnotsLevel100: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(40f, 35f),
                Point(90f, 92f),
                Point(145f, 155f),
                Point(235f, 230f),
                Point(255f, 235f))

    /**
     * Green knots sit at x = 62, 155, 210 and 255 after (0, 0) in every set; at this level the
     * curve lowers output, for example 155 maps to 140 and 255 to 225.
     */
    val greenKnotsLevel100: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(62f, 50f),
                Point(155f, 140f),
                Point(210f, 188f),
                Point(255f, 225f))


    /**
     * Blue knots use x = 0, 80, 128, 182 and 255, and the x = 80 knot stays at 80 in every set, so
     * only outputs above it vary between levels.
     */
    val blueKnotsLevel100: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(80f, 80f),
                Point(128f, 112f),
                Point(182f, 145f),
                Point(255f, 220f))

    // Filter Opacity 90-80
    val redKnotsLevel90To80: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(40f, 36f),
                Point(90f, 91f),
                Point(145f, 154f),
                Point(235f, 230f),
                Point(255f, 237f))

    /**
     * Compared with Level100, each inner green output rises slightly (50 to 51, 140 to 142, 188 to
     * 191), while 255 still maps to 225.
     */
    val greenKnotsLevel90To80: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(62f, 51f),
                Point(155f, 142f),
                Point(210f, 191f),
                Point(255f, 225f))


    /**
     * The 128 knot climbs by two per band, from 112 at Level100 to 126 at 30To20; this set gives
     * 114.
     */
    val blueKnotsLevel90To80: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(80f, 80f),
                Point(128f, 114f),
                Point(182f, 149f),
                Point(255f, 221f))

    // Filter Opacity 80-70
    val redKnotsLevel80To70: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(40f, 37f),
                Point(90f, 90f),
                Point(145f, 153f),
                Point(235f, 231f),
                Point(255f, 239f))

    /**
     * Green inner outputs keep rising by one to three per band (52, 144 and 194 here), moving
     * toward their x values.
     */
    val greenKnotsLevel80To70: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(62f, 52f),
                Point(155f, 144f),
                Point(210f, 194f),
                Point(255f, 225f))


    /**
     * The 182 knot gains four per band, from 145 at Level100 to 177 at 20To10; this set gives 153.
     */
    val blueKnotsLevel80To70: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(80f, 80f),
                Point(128f, 116f),
                Point(182f, 153f),
                Point(255f, 222f))

    // Filter Opacity 70-60
    val redKnotsLevel70To60: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(40f, 38f),
                Point(90f, 90f),
                Point(145f, 152f),
                Point(235f, 232f),
                Point(255f, 241f))

    /**
     * The 210 knot reaches 197 here, three above the previous set's 194.
     */
    val greenKnotsLevel70To60: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(62f, 53f),
                Point(155f, 146f),
                Point(210f, 197f),
                Point(255f, 225f))


    /**
     * The blue end point rises by one per band, from 220 at Level100; this set gives 223.
     */
    val blueKnotsLevel70To60: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(80f, 80f),
                Point(128f, 118f),
                Point(182f, 157f),
                Point(255f, 223f))

    // Filter Opacity 60-50
    val redKnotsLevel60To50: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(40f, 39f),
                Point(90f, 90f),
                Point(145f, 151f),
                Point(235f, 233f),
                Point(255f, 243f))

    /**
     * At this level the 210 knot reaches 200, ten short of its input.
     */
    val greenKnotsLevel60To50: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(62f, 54f),
                Point(155f, 148f),
                Point(210f, 200f),
                Point(255f, 225f))


    /**
     * The 128 knot gives 120 here, eight below its input.
     */
    val blueKnotsLevel60To50: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(80f, 80f),
                Point(128f, 120f),
                Point(182f, 161f),
                Point(255f, 224f))

    // Filter Opacity 50-40
    val redKnotsLevel50To40: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(40f, 40f),
                Point(90f, 90f),
                Point(145f, 150f),
                Point(235f, 234f),
                Point(255f, 245f))

    /**
     * The 62 knot jumps two here (54 to 56), while the other inner outputs rise by two.
     */
    val greenKnotsLevel50To40: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(62f, 56f),
                Point(155f, 150f),
                Point(210f, 202f),
                Point(255f, 225f))


    /**
     * From this set through 20To10 the blue end point holds at 225 instead of rising by one per
     * band.
     */
    val blueKnotsLevel50To40: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(80f, 80f),
                Point(128f, 122f),
                Point(182f, 165f),
                Point(255f, 225f))

    // Filter Opacity 40-30
    val redKnotsLevel40To30: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(40f, 40f),
                Point(90f, 90f),
                Point(145f, 149f),
                Point(235f, 235f),
                Point(255f, 248f))

    /**
     * The 155 knot reaches 151 here, a gain of only one over the previous set.
     */
    val greenKnotsLevel40To30: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(62f, 57f),
                Point(155f, 151f),
                Point(210f, 204f),
                Point(255f, 225f))


    /**
     * The 182 knot gives 169 here, continuing the four-per-band rise.
     */
    val blueKnotsLevel40To30: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(80f, 80f),
                Point(128f, 124f),
                Point(182f, 169f),
                Point(255f, 225f))

    // Filter Opacity 30-20
    val redKnotsLevel30To20: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(40f, 40f),
                Point(90f, 90f),
                Point(145f, 148f),
                Point(235f, 235f),
                Point(255f, 251f))

    /**
     * Each inner green output is now within four of its input (58, 152, 206).
     */
    val greenKnotsLevel30To20: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(62f, 58f),
                Point(155f, 152f),
                Point(210f, 206f),
                Point(255f, 225f))


    /**
     * The 128 knot gives 126 here, the last two-step gain before 20To10 adds only one.
     */
    val blueKnotsLevel30To20: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(80f, 80f),
                Point(128f, 126f),
                Point(182f, 173f),
                Point(255f, 225f))

    // Filter Opacity 20-10
    val redKnotsLevel20To10: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(40f, 40f),
                Point(90f, 90f),
                Point(145f, 147f),
                Point(235f, 235f),
                Point(255f, 253f))

    /**
     * Inner green outputs are within two of their inputs here (60, 153, 208), the closest of the
     * banded sets.
     */
    val greenKnotsLevel20To10: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(62f, 60f),
                Point(155f, 153f),
                Point(210f, 208f),
                Point(255f, 225f))


    /**
     * The 128 knot reaches 127 here, one short of mapping to itself.
     */
    val blueKnotsLevel20To10: Array<Point>
        get() = arrayOf(
                Point(0f, 0f),
                Point(80f, 80f),
                Point(128f, 127f),
                Point(182f, 177f),
                Point(255f, 225f))

    // Filter Opacity 10-0
    val redKnotsLevel10To0: Array<Point>
        get() = arrayOf(Point(0f, 0f), Point(40f, 40f), Point(90f, 90f), Point(145f, 145f), Point(235f, 235f), Point(255f, 255f))

    /**
     * The inner green knots map to themselves, and only the end point differs: 255 maps to 240,
     * above the 225 that every banded set uses.
     */
    val greenKnotsLevel10To0: Array<Point>
        get() = arrayOf(Point(0f, 0f), Point(62f, 62f), Point(155f, 155f), Point(210f, 210f), Point(255f, 240f))

    /**
     * Blue keeps its lower three knots mapping to themselves but still pulls 182 down to 175 and
     * 255 down to 250.
     */
    val blueKnotsLevel10To0: Array<Point>
        get() = arrayOf(Point(0f, 0f), Point(80f, 80f), Point(128f, 128f), Point(182f, 175f), Point(255f, 250f))
}
