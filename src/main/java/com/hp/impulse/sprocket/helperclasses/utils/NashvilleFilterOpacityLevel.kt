/*
 * Chooses one of ten sets of red, green and blue curve knots from an opacity level between 0 and
 * 100. It hands the three arrays to FilterOpacity.getNashVilleFilter and returns that Filter, or
 * null when the level lies outside 0..100. Every getter builds a fresh array of new Point objects
 * on each call, so no state is shared between calls. Within each colour the x positions are the
 * same in all ten sets and only the y values change. The lowest set puts y equal to x at every
 * knot, and each higher set moves the y values step by step further from that line.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter

/**
 *
 * This class has getters for the curve points of the Nashville photo filter at each opacity
 * level range, and builds the filter for a selected opacity level
 */
object NashvilleFilterOpacityLevel {

    /**
     * Tests the level against ten ranges from the top down; each range has a closed lower bound
     * and is 10 wide, except the top one, which takes 90 through 100 (11 values). For example, 85
     * fails the first test and matches the second, so it gets the 90To80 knots; 90 itself gets the
     * Level100 knots; 101 or -1 match nothing and return null.
     */
    fun setSelectedOpacityLevel(opacityLevel: Int): Filter? {
        if (opacityLevel <= 100 && opacityLevel >= 90) {
            val redMapping = getRedKnotsLevel100()
            val greenMapping = getGreenKnotsLevel100()
            val blueMapping = getBlueKnotsLevel100()
            // All ten branches call the same builder and differ only in which getters they read,
            // so a new range needs matching red, green and blue getters.
            return FilterOpacity.getNashVilleFilter(redMapping, greenMapping, blueMapping)
        } else if (opacityLevel < 90 && opacityLevel >= 80) {
            val redMapping = getRedKnotsLevel90To80()
            val greenMapping = getGreenKnotsLevel90To80()
            val blueMapping = getBlueKnotsLevel90To80()
            return FilterOpacity.getNashVilleFilter(redMapping, greenMapping, blueMapping)
        } else if (opacityLevel < 80 && opacityLevel >= 70) {
            val redMapping = getRedKnotsLevel80To70()
            val greenMapping = getGreenKnotsLevel80To70()
            val blueMapping = getBlueKnotsLevel80To70()
            return FilterOpacity.getNashVilleFilter(redMapping, greenMapping, blueMapping)
        } else if (opacityLevel < 70 && opacityLevel >= 60) {
            val redMapping = getRedKnotsLevel70To60()
            val greenMapping = getGreenKnotsLevel70To60()
            val blueMapping = getBlueKnotsLevel70To60()
            return FilterOpacity.getNashVilleFilter(redMapping, greenMapping, blueMapping)
        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            val redMapping = getRedKnotsLevel60To50()
            val greenMapping = getGreenKnotsLevel60To50()
            val blueMapping = getBlueKnotsLevel60To50()
            return FilterOpacity.getNashVilleFilter(redMapping, greenMapping, blueMapping)
        } else if (opacityLevel < 50 && opacityLevel >= 40) {
            val redMapping = getRedKnotsLevel50To40()
            val greenMapping = getGreenKnotsLevel50To40()
            val blueMapping = getBlueKnotsLevel50To40()
            return FilterOpacity.getNashVilleFilter(redMapping, greenMapping, blueMapping)
        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            val redMapping = getRedKnotsLevel40To30()
            val greenMapping = getGreenKnotsLevel40To30()
            val blueMapping = getBlueKnotsLevel40To30()
            return FilterOpacity.getNashVilleFilter(redMapping, greenMapping, blueMapping)
        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            val redMapping = getRedKnotsLevel30To20()
            val greenMapping = getGreenKnotsLevel30To20()
            val blueMapping = getBlueKnotsLevel30To20()
            return FilterOpacity.getNashVilleFilter(redMapping, greenMapping, blueMapping)
        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            val redMapping = getRedKnotsLevel20To10()
            val greenMapping = getGreenKnotsLevel20To10()
            val blueMapping = getBlueKnotsLevel20To10()
            return FilterOpacity.getNashVilleFilter(redMapping, greenMapping, blueMapping)
        } else if (opacityLevel < 10 && opacityLevel >= 0) {
            val redMapping = getRedKnotsLevel10To0()
            val greenMapping = getGreenKnotsLevel10To0()
            val blueMapping = getBlueKnotsLevel10To0()
            return FilterOpacity.getNashVilleFilter(redMapping, greenMapping, blueMapping)
        }
        // Reached only for levels above 100 or below 0, so callers must handle a null Filter.
        return null
    }

    /**
     * Knots for levels 90 through 100: red is lifted most here, with 0 mapped to 12, 85 to 125 and
     * 122 to 180, while 255 stays 255.
     */
    fun getRedKnotsLevel100(): Array<Point> {
        val pointRedCurve = arrayOf(Point(0f, 12f),
                Point(40f, 44f), Point(85f, 125f),
                Point(122f, 180f), Point(170f, 220f),
                Point(255f, 255f))
        return pointRedCurve
    }

    /**
     * Used for levels 80 through 89; each red y sits one to seven below the Level100 set, e.g. 122
     * maps to 173 instead of 180.
     */
    fun getRedKnotsLevel90To80(): Array<Point> {
        val pointRedCurve = arrayOf(Point(0f, 11f),
                Point(40f, 43f), Point(85f, 121f),
                Point(122f, 173f), Point(170f, 214f),
                Point(255f, 255f))
        return pointRedCurve
    }

    /**
     * Levels 70 through 79; red at x 122 keeps falling by 7 per range, here to 166.
     */
    fun getRedKnotsLevel80To70(): Array<Point> {
        val pointRedCurve = arrayOf(Point(0f, 10f),
                Point(40f, 42f), Point(85f, 117f),
                Point(122f, 166f), Point(170f, 208f),
                Point(255f, 255f))
        return pointRedCurve
    }

    /**
     * Levels 60 through 69; red at x 0 drops by one per range, here to 9.
     */
    fun getRedKnotsLevel70To60(): Array<Point> {
        val pointRedCurve = arrayOf(Point(0f, 9f),
                Point(40f, 41f), Point(85f, 113f),
                Point(122f, 159f), Point(170f, 202f),
                Point(255f, 255f))
        return pointRedCurve
    }

    /**
     * Levels 50 through 59; from this set down, red at x 40 stays at 40.
     */
    fun getRedKnotsLevel60To50(): Array<Point> {
        val pointRedCurve = arrayOf(Point(0f, 8f),
                Point(40f, 40f), Point(85f, 109f),
                Point(122f, 152f), Point(170f, 196f),
                Point(255f, 255f))
        return pointRedCurve
    }

    /**
     * Levels 40 through 49; red at x 85 maps to 105, still 4 below the set above.
     */
    fun getRedKnotsLevel50To40(): Array<Point> {
        val pointRedCurve = arrayOf(Point(0f, 7f),
                Point(40f, 40f), Point(85f, 105f),
                Point(122f, 145f), Point(170f, 190f),
                Point(255f, 255f))
        return pointRedCurve
    }

    /**
     * Levels 30 through 39; the red step at x 85 widens to 5, giving 100.
     */
    fun getRedKnotsLevel40To30(): Array<Point> {
        val pointRedCurve = arrayOf(Point(0f, 6f),
                Point(40f, 40f), Point(85f, 100f),
                Point(122f, 138f), Point(170f, 184f),
                Point(255f, 255f))
        return pointRedCurve
    }

    /**
     * Levels 20 through 29; red at x 0 now falls by two per range, here to 4.
     */
    fun getRedKnotsLevel30To20(): Array<Point> {
        val pointRedCurve = arrayOf(Point(0f, 4f),
                Point(40f, 40f), Point(85f, 95f),
                Point(122f, 131f), Point(170f, 178f),
                Point(255f, 255f))
        return pointRedCurve
    }

    /**
     * Levels 10 through 19; red at x 122 maps to 124, two above y = x.
     */
    fun getRedKnotsLevel20To10(): Array<Point> {
        val pointRedCurve = arrayOf(Point(0f, 2f),
                Point(40f, 40f), Point(85f, 90f),
                Point(122f, 124f), Point(170f, 174f),
                Point(255f, 255f))
        return pointRedCurve
    }

    /**
     * Levels 0 through 9; the red curve is the line y = x at every knot.
     */
    fun getRedKnotsLevel10To0(): Array<Point> {
        val pointRedCurve = arrayOf(Point(0f, 0f),
                Point(40f, 40f), Point(85f, 85f),
                Point(122f, 122f), Point(170f, 170f),
                Point(255f, 255f))
        return pointRedCurve
    }

    /**
     * Levels 90 through 100: green is raised at the dark end (0 to 35) but pulled down at the top
     * (255 to 245).
     */
    fun getGreenKnotsLevel100(): Array<Point> {
        val pointGreenCurve = arrayOf(Point(0f, 35f),
                Point(40f, 78f), Point(90f, 140f),
                Point(130f, 188f), Point(175f, 215f),
                Point(255f, 245f))
        return pointGreenCurve
    }

    /**
     * Levels 80 through 89; green at x 0 falls by 4 per range, here to 31, while the top end rises
     * by 2 to 247.
     */
    fun getGreenKnotsLevel90To80(): Array<Point> {
        val pointGreenCurve = arrayOf(Point(0f, 31f),
                Point(40f, 74f), Point(90f, 134f),
                Point(130f, 182f), Point(175f, 210f),
                Point(255f, 247f))
        return pointGreenCurve
    }

    /**
     * Levels 70 through 79; from here the green top end climbs by one per range, 248 here.
     */
    fun getGreenKnotsLevel80To70(): Array<Point> {
        val pointGreenCurve = arrayOf(Point(0f, 27f),
                Point(40f, 70f), Point(90f, 128f),
                Point(130f, 175f), Point(175f, 206f),
                Point(255f, 248f))
        return pointGreenCurve
    }

    /**
     * Levels 60 through 69; green at x 90 falls by 6 per range, here to 122.
     */
    fun getGreenKnotsLevel70To60(): Array<Point> {
        val pointGreenCurve = arrayOf(Point(0f, 23f),
                Point(40f, 66f), Point(90f, 122f),
                Point(130f, 169f), Point(175f, 201f),
                Point(255f, 249f))
        return pointGreenCurve
    }

    /**
     * Levels 50 through 59; green at x 130 alternates steps of 6 and 7, here 162.
     */
    fun getGreenKnotsLevel60To50(): Array<Point> {
        val pointGreenCurve = arrayOf(Point(0f, 19f),
                Point(40f, 62f), Point(90f, 116f),
                Point(130f, 162f), Point(175f, 197f),
                Point(255f, 250f))
        return pointGreenCurve
    }

    /**
     * Levels 40 through 49; green at x 175 falls by 4 or 5 per range, here to 192.
     */
    fun getGreenKnotsLevel50To40(): Array<Point> {
        val pointGreenCurve = arrayOf(Point(0f, 15f),
                Point(40f, 58f), Point(90f, 110f),
                Point(130f, 156f), Point(175f, 192f),
                Point(255f, 251f))
        return pointGreenCurve
    }

    /**
     * Levels 30 through 39; green at x 40 maps to 54, four above the next lower set.
     */
    fun getGreenKnotsLevel40To30(): Array<Point> {
        val pointGreenCurve = arrayOf(Point(0f, 11f),
                Point(40f, 54f), Point(90f, 104f),
                Point(130f, 149f), Point(175f, 188f),
                Point(255f, 252f))
        return pointGreenCurve
    }

    /**
     * Levels 20 through 29; green at x 0 is 7, and 255 maps to 253.
     */
    fun getGreenKnotsLevel30To20(): Array<Point> {
        val pointGreenCurve = arrayOf(Point(0f, 7f),
                Point(40f, 50f), Point(90f, 98f),
                Point(130f, 143f), Point(175f, 183f),
                Point(255f, 253f))
        return pointGreenCurve
    }

    /**
     * Levels 10 through 19; green at x 40 steps by 5 to 45, and x 90 sits only 2 above y = x.
     */
    fun getGreenKnotsLevel20To10(): Array<Point> {
        val pointGreenCurve = arrayOf(Point(0f, 3f),
                Point(40f, 45f), Point(90f, 92f),
                Point(130f, 136f), Point(175f, 179f),
                Point(255f, 254f))
        return pointGreenCurve
    }

    /**
     * Levels 0 through 9; each green knot has y equal to x.
     */
    fun getGreenKnotsLevel10To0(): Array<Point> {
        val pointGreenCurve = arrayOf(Point(0f, 0f),
                Point(40f, 40f), Point(90f, 90f),
                Point(130f, 130f), Point(175f, 175f),
                Point(255f, 255f))
        return pointGreenCurve
    }

    /**
     * Levels 90 through 100: blue has five knots, lifting 0 to 63 and lowering 255 to 220, the
     * widest shifts of any channel.
     */
    fun getBlueKnotsLevel100(): Array<Point> {
        val pointBlueCurve = arrayOf(Point(0f, 63f),
                Point(85f, 150f), Point(130f, 170f),
                Point(165f, 185f), Point(255f, 220f))
        return pointBlueCurve
    }

    /**
     * Levels 80 through 89; blue at x 0 falls by 7 per range, here to 56, and 255 rises by 4 to
     * 224.
     */
    fun getBlueKnotsLevel90To80(): Array<Point> {
        val pointBlueCurve = arrayOf(Point(0f, 56f),
                Point(85f, 143f), Point(130f, 166f),
                Point(165f, 182f), Point(255f, 224f))
        return pointBlueCurve
    }

    /**
     * Levels 70 through 79; blue at x 85 also falls by 7 per range, here to 136.
     */
    fun getBlueKnotsLevel80To70(): Array<Point> {
        val pointBlueCurve = arrayOf(Point(0f, 49f),
                Point(85f, 136f), Point(130f, 161f),
                Point(165f, 179f), Point(255f, 228f))
        return pointBlueCurve
    }

    /**
     * Levels 60 through 69; blue at x 130 alternates steps of 4 and 5, here 157.
     */
    fun getBlueKnotsLevel70To60(): Array<Point> {
        val pointBlueCurve = arrayOf(Point(0f, 42f),
                Point(85f, 129f), Point(130f, 157f),
                Point(165f, 176f), Point(255f, 232f))
        return pointBlueCurve
    }

    /**
     * Levels 50 through 59; blue at x 165 drops by 3 per range, here to 173.
     */
    fun getBlueKnotsLevel60To50(): Array<Point> {
        val pointBlueCurve = arrayOf(Point(0f, 35f),
                Point(85f, 122f), Point(130f, 152f),
                Point(165f, 173f), Point(255f, 236f))
        return pointBlueCurve
    }

    /**
     * Levels 40 through 49; 255 maps to 240, 15 below y = x.
     */
    fun getBlueKnotsLevel50To40(): Array<Point> {
        val pointBlueCurve = arrayOf(Point(0f, 28f),
                Point(85f, 115f), Point(130f, 148f),
                Point(165f, 170f), Point(255f, 240f))
        return pointBlueCurve
    }

    /**
     * Levels 30 through 39; blue at x 165 maps to 167 after the last step of 3.
     */
    fun getBlueKnotsLevel40To30(): Array<Point> {
        val pointBlueCurve = arrayOf(Point(0f, 21f),
                Point(85f, 108f), Point(130f, 143f),
                Point(165f, 167f), Point(255f, 244f))
        return pointBlueCurve
    }

    /**
     * Levels 20 through 29; blue at x 165 slows to a step of one, giving 166.
     */
    fun getBlueKnotsLevel30To20(): Array<Point> {
        val pointBlueCurve = arrayOf(Point(0f, 14f),
                Point(85f, 101f), Point(130f, 139f),
                Point(165f, 166f), Point(255f, 248f))
        return pointBlueCurve
    }

    /**
     * Levels 10 through 19; blue at x 165 already equals 165, while x 0 still maps to 7.
     */
    fun getBlueKnotsLevel20To10(): Array<Point> {
        val pointBlueCurve = arrayOf(Point(0f, 7f),
                Point(85f, 94f), Point(130f, 134f),
                Point(165f, 165f), Point(255f, 252f))
        return pointBlueCurve
    }

    /**
     * Levels 0 through 9; every blue knot has y equal to x, so the step at x 85 from the set above
     * is 9 rather than 7.
     */
    fun getBlueKnotsLevel10To0(): Array<Point> {
        val pointBlueCurve = arrayOf(Point(0f, 0f),
                Point(85f, 85f), Point(130f, 130f),
                Point(165f, 165f), Point(255f, 255f))
        return pointBlueCurve
    }

}
