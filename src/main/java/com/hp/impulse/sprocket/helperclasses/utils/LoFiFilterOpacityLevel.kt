/*
 * Turns an opacity level from 0 to 100 into a lo-fi photo filter by choosing one of ten fixed sets
 * of red, green and blue knot arrays and passing them to FilterOpacity.getLoFiFilter.
 * setSelectedOpacityLevel chooses the band, and each band of ten levels maps to one getter per
 * channel. Every knot array holds seven Point(x, y) pairs that start at (0, 0) and end at (255,
 * 255), and within a channel the x positions are the same in every set. As the level drops, each y
 * value moves toward its x or stays put, until in the lowest band y equals x at every knot of all
 * three channels. No state is kept between calls, so the getters can be called in any order.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter

/**
 * Every getter builds a fresh array of new Point objects on each call, so a caller can change a
 * returned array without affecting later results.
 */
object LoFiFilterOpacityLevel {

    /**
     * Exactly one branch matches any level from 0 to 100, and any other value gets null. Each
     * lower band includes its lower bound and excludes its upper one, so 80 gets the 90To80 knots
     * while 79 gets the 80To70 knots. For example, 85 fails the first test because 85 < 90, then
     * passes the second because 85 < 90 and 85 >= 80, so it receives the 90To80 red, green and
     * blue sets.
     */
    fun setSelectedOpacityLevel(opacityLevel: Int): Filter? {

        // The top band is closed at both ends, so both 90 and 100 land here. A level of 101 fails
        // this test and every later one.
        val selectedLoFiFilter: Filter? = if (opacityLevel <= 100 && opacityLevel >= 90) {
            // Each branch takes all three channels from the same band, so the red, green and blue
            // curves always share one strength.
            val lowLevelRedKnots = getRedKnotsLevel100()
            val lowLevelGreenKnots = getGreenKnotsLevel100()
            val lowLevelBlueKnots = getBlueKnotsLevel100()
            // The arrays go to getLoFiFilter in red, green, blue order, and every branch keeps
            // that order.
            FilterOpacity.getLoFiFilter(lowLevelRedKnots, lowLevelGreenKnots, lowLevelBlueKnots)
        } else if (opacityLevel < 90 && opacityLevel >= 80) {

            // Getter names count down from the top of the band, so levels 80 to 89 use the 90To80
            // sets.
            val lowLevelRedKnots = getRedKnotsLevel90To80()
            val lowLevelGreenKnots = getGreenKnotsLevel90To80()
            val lowLevelBlueKnots = getBlueKnotsLevel90To80()

            FilterOpacity.getLoFiFilter(lowLevelRedKnots, lowLevelGreenKnots, lowLevelBlueKnots)
        } else if (opacityLevel < 80 && opacityLevel >= 70) {
            // Levels 70 to 79 use these sets. At x=128, red output here is 145, against 150 in the
            // top band.
            val lowLevelRedKnots = getRedKnotsLevel80To70()
            val lowLevelGreenKnots = getGreenKnotsLevel80To70()
            val lowLevelBlueKnots = getBlueKnotsLevel80To70()
            FilterOpacity.getLoFiFilter(lowLevelRedKnots, lowLevelGreenKnots, lowLevelBlueKnots)
        } else if (opacityLevel < 70 && opacityLevel >= 60) {
            // Levels 60 to 69 use these sets.
            val lowLevelRedKnots = getRedKnotsLevel70To60()
            val lowLevelGreenKnots = getGreenKnotsLevel70To60()
            val lowLevelBlueKnots = getBlueKnotsLevel70To60()
            FilterOpacity.getLoFiFilter(lowLevelRedKnots, lowLevelGreenKnots, lowLevelBlueKnots)
        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            // Levels 50 to 59 use these sets. This branch must stay ahead of the next one, whose
            // condition also covers 50 to 59.
            val lowLevelRedKnots = getRedKnotsLevel60To50()
            val lowLevelGreenKnots = getGreenKnotsLevel60To50()
            val lowLevelBlueKnots = getBlueKnotsLevel60To50()
            FilterOpacity.getLoFiFilter(lowLevelRedKnots, lowLevelGreenKnots, lowLevelBlueKnots)
        } else if (opacityLevel < 60 && opacityLevel >= 40) {

            // The condition above also matches 50 to 59, but the earlier branch has already taken
            // those levels, so only 40 to 49 reach the 50To40 knots. Swapping the two branches
            // would change which knots 50 to 59 receive.
            val lowLevelRedKnots = getRedKnotsLevel50To40()
            val lowLevelGreenKnots = getGreenKnotsLevel50To40()
            val lowLevelBlueKnots = getBlueKnotsLevel50To40()

            FilterOpacity.getLoFiFilter(lowLevelRedKnots, lowLevelGreenKnots, lowLevelBlueKnots)
        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            // Levels 30 to 39 use these sets.
            val lowLevelRedKnots = getRedKnotsLevel40To30()
            val lowLevelGreenKnots = getGreenKnotsLevel40To30()
            val lowLevelBlueKnots = getBlueKnotsLevel40To30()
            FilterOpacity.getLoFiFilter(lowLevelRedKnots, lowLevelGreenKnots, lowLevelBlueKnots)
        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            // Levels 20 to 29 use these sets.
            val lowLevelRedKnots = getRedKnotsLevel30To20()
            val lowLevelGreenKnots = getGreenKnotsLevel30To20()
            val lowLevelBlueKnots = getBlueKnotsLevel30To20()
            FilterOpacity.getLoFiFilter(lowLevelRedKnots, lowLevelGreenKnots, lowLevelBlueKnots)
        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            // Levels 10 to 19 use these sets. Some knots jump further here than between higher
            // bands: red at x=40 goes from 34 to 37 rather than by 2.
            val lowLevelRedKnots = getRedKnotsLevel20To10()
            val lowLevelGreenKnots = getGreenKnotsLevel20To10()
            val lowLevelBlueKnots = getBlueKnotsLevel20To10()
            FilterOpacity.getLoFiFilter(lowLevelRedKnots, lowLevelGreenKnots, lowLevelBlueKnots)
        } else if (opacityLevel < 10 && opacityLevel >= 0) {
            // Levels 0 to 9 get sets in which every y equals its x.
            val lowLevelRedKnots = getRedKnotsLevel10To0()
            val lowLevelGreenKnots = getGreenKnotsLevel10To0()
            val lowLevelBlueKnots = getBlueKnotsLevel10To0()
            FilterOpacity.getLoFiFilter(lowLevelRedKnots, lowLevelGreenKnots, lowLevelBlueKnots)
        } else {
            // Negative levels and levels above 100 reach this branch, so the method returns null
            // and callers must cope with having no filter.
            null
        }
        return selectedLoFiFilter
    }

    /**
     * This is the strongest red set. Below the middle of the range the outputs sit under their
     * inputs (40 gives 20, 88 gives 80), and above it they sit over them (128 gives 150, 170 gives
     * 200, 230 gives 245), so the points bend away from the diagonal on both sides.
     */
    fun getRedKnotsLevel100(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(40f, 20f),
                com.zomato.photofilters.geometry.Point(88f, 80f),
                com.zomato.photofilters.geometry.Point(128f, 150f),
                com.zomato.photofilters.geometry.Point(170f, 200f),
                com.zomato.photofilters.geometry.Point(230f, 245f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Compared with the top band, each inner y moves slightly toward its x: 40 now gives 22, 128
     * gives 148, and 170 gives 196.
     */
    fun getRedKnotsLevel90To80(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(40f, 22f),
                com.zomato.photofilters.geometry.Point(88f, 81f),
                com.zomato.photofilters.geometry.Point(128f, 148f),
                com.zomato.photofilters.geometry.Point(170f, 196f),
                com.zomato.photofilters.geometry.Point(230f, 243f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * At x=40 the output rises by 2 per band (20, 22, 24), while at x=128 it falls by 2 or 3 (150,
     * 148, 145).
     */
    fun getRedKnotsLevel80To70(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(40f, 24f),
                com.zomato.photofilters.geometry.Point(88f, 82f),
                com.zomato.photofilters.geometry.Point(128f, 145f),
                com.zomato.photofilters.geometry.Point(170f, 192f),
                com.zomato.photofilters.geometry.Point(230f, 241f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Here 40 gives 26 and 170 gives 188, still 14 and 18 away from the diagonal.
     */
    fun getRedKnotsLevel70To60(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(40f, 26f),
                com.zomato.photofilters.geometry.Point(88f, 83f),
                com.zomato.photofilters.geometry.Point(128f, 143f),
                com.zomato.photofilters.geometry.Point(170f, 188f),
                com.zomato.photofilters.geometry.Point(230f, 239f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * This is the middle red set: 88 gives 84, and 230 gives 237.
     */
    fun getRedKnotsLevel60To50(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(40f, 28f),
                com.zomato.photofilters.geometry.Point(88f, 84f),
                com.zomato.photofilters.geometry.Point(128f, 140f),
                com.zomato.photofilters.geometry.Point(170f, 184f),
                com.zomato.photofilters.geometry.Point(230f, 237f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Here 40 gives 30 and 128 gives 138, so the bend is now well under half of what the top band
     * has at those knots.
     */
    fun getRedKnotsLevel50To40(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(40f, 30f),
                com.zomato.photofilters.geometry.Point(88f, 85f),
                com.zomato.photofilters.geometry.Point(128f, 138f),
                com.zomato.photofilters.geometry.Point(170f, 181f),
                com.zomato.photofilters.geometry.Point(230f, 235f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Here 88 gives 86, only 2 under its input.
     */
    fun getRedKnotsLevel40To30(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(40f, 32f),
                com.zomato.photofilters.geometry.Point(88f, 86f),
                com.zomato.photofilters.geometry.Point(128f, 135f),
                com.zomato.photofilters.geometry.Point(170f, 178f),
                com.zomato.photofilters.geometry.Point(230f, 233f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Here 230 gives 232, and the outer knots are within 1 or 2 of the diagonal.
     */
    fun getRedKnotsLevel30To20(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(40f, 34f),
                com.zomato.photofilters.geometry.Point(88f, 87f),
                com.zomato.photofilters.geometry.Point(128f, 133f),
                com.zomato.photofilters.geometry.Point(170f, 175f),
                com.zomato.photofilters.geometry.Point(230f, 232f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Here 88 already gives 88, while 40 gives 37, 128 gives 130 and 170 gives 172.
     */
    fun getRedKnotsLevel20To10(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(40f, 37f),
                com.zomato.photofilters.geometry.Point(88f, 88f),
                com.zomato.photofilters.geometry.Point(128f, 130f),
                com.zomato.photofilters.geometry.Point(170f, 172f),
                com.zomato.photofilters.geometry.Point(230f, 231f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Every red knot has y equal to x, from 40 to 40 up to 230 to 230.
     */
    fun getRedKnotsLevel10To0(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(40f, 40f),
                com.zomato.photofilters.geometry.Point(88f, 88f),
                com.zomato.photofilters.geometry.Point(128f, 128f),
                com.zomato.photofilters.geometry.Point(170f, 170f),
                com.zomato.photofilters.geometry.Point(230f, 230f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /* Green level values*/

    fun getGreenKnotsLevel100(): Array<Point> {
        // This is the strongest green set: 35 gives 15, 90 gives 70, 148 gives 180 and 188 gives
        // 218. The knot at x=105 gives 105 in every green set, so it stays fixed on the diagonal
        // while the others move.
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(35f, 15f),
                com.zomato.photofilters.geometry.Point(90f, 70f),
                com.zomato.photofilters.geometry.Point(105f, 105f),
                com.zomato.photofilters.geometry.Point(148f, 180f),
                com.zomato.photofilters.geometry.Point(188f, 218f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * The lower knots rise by 2 or 3 per band (15, 17 at x=35; 70, 73 at x=90), and the upper ones
     * fall by 4 (180, 176 at x=148).
     */
    fun getGreenKnotsLevel90To80(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(35f, 17f),
                com.zomato.photofilters.geometry.Point(90f, 73f),
                com.zomato.photofilters.geometry.Point(105f, 105f),
                com.zomato.photofilters.geometry.Point(148f, 176f),
                com.zomato.photofilters.geometry.Point(188f, 214f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Here 90 gives 76 and 188 gives 210.
     */
    fun getGreenKnotsLevel80To70(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(35f, 19f),
                com.zomato.photofilters.geometry.Point(90f, 76f),
                com.zomato.photofilters.geometry.Point(105f, 105f),
                com.zomato.photofilters.geometry.Point(148f, 172f),
                com.zomato.photofilters.geometry.Point(188f, 210f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Here 35 gives 21 and 148 gives 168.
     */
    fun getGreenKnotsLevel70To60(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(35f, 21f),
                com.zomato.photofilters.geometry.Point(90f, 78f),
                com.zomato.photofilters.geometry.Point(105f, 105f),
                com.zomato.photofilters.geometry.Point(148f, 168f),
                com.zomato.photofilters.geometry.Point(188f, 206f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * At x=90 the output is 80, and each band below adds only 2.
     */
    fun getGreenKnotsLevel60To50(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(35f, 23f),
                com.zomato.photofilters.geometry.Point(90f, 80f),
                com.zomato.photofilters.geometry.Point(105f, 105f),
                com.zomato.photofilters.geometry.Point(148f, 164f),
                com.zomato.photofilters.geometry.Point(188f, 202f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Here 35 gives 25 and 188 gives 198.
     */
    fun getGreenKnotsLevel50To40(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(35f, 25f),
                com.zomato.photofilters.geometry.Point(90f, 82f),
                com.zomato.photofilters.geometry.Point(105f, 105f),
                com.zomato.photofilters.geometry.Point(148f, 160f),
                com.zomato.photofilters.geometry.Point(188f, 198f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Here 90 gives 84 and 148 gives 156.
     */
    fun getGreenKnotsLevel40To30(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(35f, 27f),
                com.zomato.photofilters.geometry.Point(90f, 84f),
                com.zomato.photofilters.geometry.Point(105f, 105f),
                com.zomato.photofilters.geometry.Point(148f, 156f),
                com.zomato.photofilters.geometry.Point(188f, 194f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Here 188 gives 190, just 2 above its input.
     */
    fun getGreenKnotsLevel30To20(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(35f, 29f),
                com.zomato.photofilters.geometry.Point(90f, 86f),
                com.zomato.photofilters.geometry.Point(105f, 105f),
                com.zomato.photofilters.geometry.Point(148f, 152f),
                com.zomato.photofilters.geometry.Point(188f, 190f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * This band changes by less at x=148 (152 to 150) than at x=35 (29 to 32).
     */
    fun getGreenKnotsLevel20To10(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(35f, 32f),
                com.zomato.photofilters.geometry.Point(90f, 88f),
                com.zomato.photofilters.geometry.Point(105f, 105f),
                com.zomato.photofilters.geometry.Point(148f, 150f),
                com.zomato.photofilters.geometry.Point(188f, 189f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Every green knot has y equal to x.
     */
    fun getGreenKnotsLevel10To0(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(35f, 35f),
                com.zomato.photofilters.geometry.Point(90f, 90f),
                com.zomato.photofilters.geometry.Point(105f, 105f),
                com.zomato.photofilters.geometry.Point(148f, 148f),
                com.zomato.photofilters.geometry.Point(188f, 188f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /* Blue level values*/

    fun getBlueKnotsLevel100(): Array<Point> {
        // This is the strongest blue set: 62 gives 50, 100 gives 95, 130 gives 155, 150 gives 182
        // and 190 gives 220. Its lower knots move less than red and green, while its upper knots
        // lift as strongly.
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(62f, 50f),
                com.zomato.photofilters.geometry.Point(100f, 95f),
                com.zomato.photofilters.geometry.Point(130f, 155f),
                com.zomato.photofilters.geometry.Point(150f, 182f),
                com.zomato.photofilters.geometry.Point(190f, 220f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * The lower knots rise by 1 per band here (51 at x=62, 96 at x=100), and the upper ones fall
     * by 3 or 4 (152 at x=130, 178 at x=150).
     */
    fun getBlueKnotsLevel90To80(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(62f, 51f),
                com.zomato.photofilters.geometry.Point(100f, 96f),
                com.zomato.photofilters.geometry.Point(130f, 152f),
                com.zomato.photofilters.geometry.Point(150f, 178f),
                com.zomato.photofilters.geometry.Point(190f, 217f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Here 130 gives 149 and 190 gives 214.
     */
    fun getBlueKnotsLevel80To70(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(62f, 52f),
                com.zomato.photofilters.geometry.Point(100f, 97f),
                com.zomato.photofilters.geometry.Point(130f, 149f),
                com.zomato.photofilters.geometry.Point(150f, 174f),
                com.zomato.photofilters.geometry.Point(190f, 214f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Here 62 gives 53 and 150 gives 170.
     */
    fun getBlueKnotsLevel70To60(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(62f, 53f),
                com.zomato.photofilters.geometry.Point(100f, 98f),
                com.zomato.photofilters.geometry.Point(130f, 146f),
                com.zomato.photofilters.geometry.Point(150f, 170f),
                com.zomato.photofilters.geometry.Point(190f, 211f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Here 100 gives 99, one short of the diagonal.
     */
    fun getBlueKnotsLevel60To50(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(62f, 54f),
                com.zomato.photofilters.geometry.Point(100f, 99f),
                com.zomato.photofilters.geometry.Point(130f, 143f),
                com.zomato.photofilters.geometry.Point(150f, 166f),
                com.zomato.photofilters.geometry.Point(190f, 208f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * From this band down, the knot at x=100 gives 100, so only the other inner knots keep
     * changing.
     */
    fun getBlueKnotsLevel50To40(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(62f, 55f),
                com.zomato.photofilters.geometry.Point(100f, 100f),
                com.zomato.photofilters.geometry.Point(130f, 140f),
                com.zomato.photofilters.geometry.Point(150f, 162f),
                com.zomato.photofilters.geometry.Point(190f, 205f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Here 62 gives 56 and 130 gives 137.
     */
    fun getBlueKnotsLevel40To30(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(62f, 56f),
                com.zomato.photofilters.geometry.Point(100f, 100f),
                com.zomato.photofilters.geometry.Point(130f, 137f),
                com.zomato.photofilters.geometry.Point(150f, 158f),
                com.zomato.photofilters.geometry.Point(190f, 202f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * At x=62 the output rises by 2 from the band above (56 to 58), faster than the steps of 1 in
     * higher bands.
     */
    fun getBlueKnotsLevel30To20(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(62f, 58f),
                com.zomato.photofilters.geometry.Point(100f, 100f),
                com.zomato.photofilters.geometry.Point(130f, 134f),
                com.zomato.photofilters.geometry.Point(150f, 154f),
                com.zomato.photofilters.geometry.Point(190f, 198f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Here 130 gives 132 and 190 gives 194.
     */
    fun getBlueKnotsLevel20To10(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(62f, 60f),
                com.zomato.photofilters.geometry.Point(100f, 100f),
                com.zomato.photofilters.geometry.Point(130f, 132f),
                com.zomato.photofilters.geometry.Point(150f, 152f),
                com.zomato.photofilters.geometry.Point(190f, 194f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * Every blue knot has y equal to x.
     */
    fun getBlueKnotsLevel10To0(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(62f, 62f),
                com.zomato.photofilters.geometry.Point(100f, 100f),
                com.zomato.photofilters.geometry.Point(130f, 130f),
                com.zomato.photofilters.geometry.Point(150f, 150f),
                com.zomato.photofilters.geometry.Point(190f, 190f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * This red set matches no single band: 40 gives 30 as in 50To40, 88 gives 80 as in the top
     * band, 128 gives 140 as in 60To50, and 170 gives 190 and 230 gives 235.
     */
    fun getRedKnotsLevel90To70(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(40f, 30f),
                com.zomato.photofilters.geometry.Point(88f, 80f),
                com.zomato.photofilters.geometry.Point(128f, 140f),
                com.zomato.photofilters.geometry.Point(170f, 190f),
                com.zomato.photofilters.geometry.Point(230f, 235f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * This blue set mixes strengths: 62 gives 60 and 100 gives 100, close to the diagonal, while
     * 130 gives 145, 150 gives 172 and 190 gives 210.
     */
    fun getBlueKnotsLevel90To70(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(62f, 60f),
                com.zomato.photofilters.geometry.Point(100f, 100f),
                com.zomato.photofilters.geometry.Point(130f, 145f),
                com.zomato.photofilters.geometry.Point(150f, 172f),
                com.zomato.photofilters.geometry.Point(190f, 210f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }

    /**
     * This green set mixes strengths too: 35 gives 25 as in 50To40, 90 gives 80 as in 60To50, 148
     * gives 170 and 188 gives 200. The fixed knot at 105 is kept.
     */
    fun getGreenKnotsLevel90To70(): Array<Point> {
        return arrayOf(
                com.zomato.photofilters.geometry.Point(0f, 0f),
                com.zomato.photofilters.geometry.Point(35f, 25f),
                com.zomato.photofilters.geometry.Point(90f, 80f),
                com.zomato.photofilters.geometry.Point(105f, 105f),
                com.zomato.photofilters.geometry.Point(148f, 170f),
                com.zomato.photofilters.geometry.Point(188f, 200f),
                com.zomato.photofilters.geometry.Point(255f, 255f))
    }
}
