/*
 * Turns an opacity percentage from 0 to 100 into a color filter by picking one of ten sets of red,
 * green and blue curve knots and passing them to FilterOpacity.getSierraFilter. Every knot is a
 * Point whose x and y lie on the 0 to 255 channel scale. Each channel keeps the same x positions
 * in all bands, and only the y values move. As the level falls, the y values step toward the x
 * values, and in the lowest band every knot has y equal to x. A level outside 0 to 100 yields null
 * instead of a filter.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter

object SierraFilterOpacityLevel {

    /**
     * Chooses the knot set by ten-point bands. Each band includes its lower bound and excludes its
     * upper one, except the top band, which covers 90 through 100. For example, 85 fails the first
     * test (85 < 90) and matches the second (80 <= 85 < 90), so the 90To80 knots are used, while 9
     * lands in the 10To0 band.
     */
    fun setSelectedOpacityLevel(opacityLevel: Int): Filter? {
        // Stays null when no band matches, which happens for any level below 0 or above 100, so
        // callers must handle a null filter.
        var filter: Filter? = null


        // Each branch passes the three arrays of one band to FilterOpacity.getSierraFilter in red,
        // green, blue order, and the branches below repeat this shape with another band's getters.
        if (opacityLevel <= 100 && opacityLevel >= 90) {
            val redKnotsLevel = getRedKnotsLevel100()
            val greenKnotsLevel = getGreenKnotsLevel100()
            val blueKnotsLevel = getBlueKnotsLevel100()

            filter = FilterOpacity.getSierraFilter(redKnotsLevel, greenKnotsLevel, blueKnotsLevel)
        } else if (opacityLevel < 90 && opacityLevel >= 80) {
            val redKnotsLevel = getRedKnotsLevel90To80()
            val greenKnotsLevel = getGreenKnotsLevel90To80()
            val blueKnotsLevel = getBlueKnotsLevel90To80()

            filter = FilterOpacity.getSierraFilter(redKnotsLevel, greenKnotsLevel, blueKnotsLevel)
        } else if (opacityLevel < 80 && opacityLevel >= 70) {
            val redKnotsLevel = getRedKnotsLevel80To70()
            val greenKnotsLevel = getGreenKnotsLevel80To70()
            val blueKnotsLevel = getBlueKnotsLevel80To70()
            filter = FilterOpacity.getSierraFilter(redKnotsLevel, greenKnotsLevel, blueKnotsLevel)

        } else if (opacityLevel < 70 && opacityLevel >= 60) {
            val redKnotsLevel = getRedKnotsLevel70To60()
            val greenKnotsLevel = getGreenKnotsLevel70To60()
            val blueKnotsLevel = getBlueKnotsLevel70To60()

            filter = FilterOpacity.getSierraFilter(redKnotsLevel, greenKnotsLevel, blueKnotsLevel)
        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            val redKnotsLevel = getRedKnotsLevel60To50()
            val greenKnotsLevel = getGreenKnotsLevel60To50()
            val blueKnotsLevel = getBlueKnotsLevel60To50()
            filter = FilterOpacity.getSierraFilter(redKnotsLevel, greenKnotsLevel, blueKnotsLevel)

        } else if (opacityLevel < 50 && opacityLevel >= 40) {

            val redKnotsLevel = getRedKnotsLevel50To40()
            val greenKnotsLevel = getGreenKnotsLevel50To40()
            val blueKnotsLevel = getBlueKnotsLevel50To40()
            filter = FilterOpacity.getSierraFilter(redKnotsLevel, greenKnotsLevel, blueKnotsLevel)

        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            val redKnotsLevel = getRedKnotsLevel40To30()
            val greenKnotsLevel = getGreenKnotsLevel40To30()
            val blueKnotsLevel = getBlueKnotsLevel40To30()
            filter = FilterOpacity.getSierraFilter(redKnotsLevel, greenKnotsLevel, blueKnotsLevel)

        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            val redKnotsLevel = getRedKnotsLevel30To20()
            val greenKnotsLevel = getGreenKnotsLevel30To20()
            val blueKnotsLevel = getBlueKnotsLevel30To20()
            filter = FilterOpacity.getSierraFilter(redKnotsLevel, greenKnotsLevel, blueKnotsLevel)

        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            val redKnotsLevel = getRedKnotsLevel20To10()
            val greenKnotsLevel = getGreenKnotsLevel20To10()
            val blueKnotsLevel = getBlueKnotsLevel20To10()
            filter = FilterOpacity.getSierraFilter(redKnotsLevel, greenKnotsLevel, blueKnotsLevel)

        } else if (opacityLevel < 10 && opacityLevel >= 0) {
            val redKnotsLevel = getRedKnotsLevel10To0()
            val greenKnotsLevel = getGreenKnotsLevel10To0()
            val blueKnotsLevel = getBlueKnotsLevel10To0()
            filter = FilterOpacity.getSierraFilter(redKnotsLevel, greenKnotsLevel, blueKnotsLevel)

        }
        return filter
    }


    /**
     * Points for 100 % opacity level
     */
    fun getRedKnotsLevel100(): Array<Point> {
        // Red x positions are 0, 48, 105, 130, 190, 232 and 255 in every band. At this level dark
        // reds are lifted (0 maps to 10) and the top end is lowered (255 maps to 245). A new array
        // is built on each call, so a caller can change the result without affecting later calls.
        val redKnots = arrayOf(Point(0f, 10f), Point(48f, 88f), Point(105f, 155f),
                Point(130f, 180f), Point(190f, 212f), Point(232f, 234f), Point(255f, 245f))
        return redKnots
    }


    /**
     * Green keeps 0 at 0 but ends at 230, the lowest end value of the three channels in this band.
     */
    fun getGreenKnotsLevel100(): Array<Point> {
        val greenKnots = arrayOf(Point(0f, 0f), Point(38f, 72f), Point(85f, 124f),
                Point(124f, 160f), Point(172f, 186f), Point(218f, 210f), Point(255f, 230f))
        return greenKnots
    }


    /**
     * Blue has the largest lift at 0 (to 30) and the lowest top (255 to 218) of this band, so at
     * full level all three curves raise shadows and compress highlights.
     */
    fun getBlueKnotsLevel100(): Array<Point> {
        val blueKnots = arrayOf(Point(0f, 30f), Point(45f, 82f), Point(95f, 132f),
                Point(138f, 164f), Point(176f, 182f), Point(210f, 200f), Point(255f, 218f))
        return blueKnots
    }

    /**
     * Points for 90 % opacity level
     */
    fun getRedKnotsLevel90To80(): Array<Point> {
        // This set is chosen for levels 80 through 89. Compared with the 100 set, the red y at 0
        // drops by 2 and the y at 255 rises by 2, and the same step repeats band by band.
        val redKnots = arrayOf(Point(0f, 8f), Point(48f, 84f), Point(105f, 150f),
                Point(130f, 175f), Point(190f, 210f), Point(232f, 232f), Point(255f, 247f))
        return redKnots
    }


    /**
     * The green knot at x 38 falls by 5 per band, from 72 in the 100 set to 67 here and so on,
     * until it reaches 38 in the 30To20 set.
     */
    fun getGreenKnotsLevel90To80(): Array<Point> {
        val greenKnots = arrayOf(Point(0f, 0f), Point(38f, 67f), Point(85f, 119f),
                Point(124f, 155f), Point(172f, 181f), Point(218f, 211f), Point(255f, 232f))
        return greenKnots
    }


    /**
     * The blue y at 0 falls by 5 per band (30, 25, 20 and so on down to 0 in the 40To30 set),
     * while the y at 255 rises by 5 (218, 223, 228 and so on) up to 253.
     */
    fun getBlueKnotsLevel90To80(): Array<Point> {
        val blueKnots = arrayOf(Point(0f, 25f), Point(45f, 77f), Point(95f, 127f),
                Point(138f, 159f), Point(176f, 181f), Point(210f, 201f), Point(255f, 223f))
        return blueKnots
    }

    /**
     * Points for 80 % opacity level
     */
    fun getRedKnotsLevel80To70(): Array<Point> {
        // This set is chosen for levels 70 through 79.
        val redKnots = arrayOf(Point(0f, 6f), Point(48f, 80f), Point(105f, 145f),
                Point(130f, 170f), Point(190f, 206f), Point(232f, 232f), Point(255f, 249f))
        return redKnots
    }


    fun getGreenKnotsLevel80To70(): Array<Point> {
        val greenKnots = arrayOf(Point(0f, 0f), Point(38f, 62f), Point(85f, 114f),
                Point(124f, 150f), Point(172f, 176f), Point(218f, 212f), Point(255f, 234f))
        return greenKnots
    }


    fun getBlueKnotsLevel80To70(): Array<Point> {
        val blueKnots = arrayOf(Point(0f, 20f), Point(45f, 72f), Point(95f, 122f),
                Point(138f, 154f), Point(176f, 180f), Point(210f, 202f), Point(255f, 228f))
        return blueKnots
    }

    /**
     * Points for 70 % opacity level
     */

    fun getRedKnotsLevel70To60(): Array<Point> {
        // This set is chosen for levels 60 through 69.
        val redKnots = arrayOf(Point(0f, 4f), Point(48f, 76f), Point(105f, 130f),
                Point(130f, 165f), Point(190f, 202f), Point(232f, 232f), Point(255f, 250f))
        return redKnots
    }


    fun getGreenKnotsLevel70To60(): Array<Point> {
        val greenKnots = arrayOf(Point(0f, 0f), Point(38f, 57f), Point(85f, 109f),
                Point(124f, 145f), Point(172f, 171f), Point(218f, 213f), Point(255f, 238f))
        return greenKnots
    }

    fun getBlueKnotsLevel70To60(): Array<Point> {
        val blueKnots = arrayOf(Point(0f, 15f), Point(45f, 67f), Point(95f, 117f),
                Point(138f, 149f), Point(176f, 179f), Point(210f, 203f), Point(255f, 233f))
        return blueKnots
    }

    /**
     * Points for 60 % opacity level
     */
    fun getRedKnotsLevel60To50(): Array<Point> {
        // This set is chosen for levels 50 through 59. The red y at 0 is 2 here and becomes 0 in
        // the next band.
        val redKnots = arrayOf(Point(0f, 2f), Point(48f, 72f), Point(105f, 125f),
                Point(130f, 150f), Point(190f, 198f), Point(232f, 232f), Point(255f, 252f))
        return redKnots
    }


    fun getGreenKnotsLevel60To50(): Array<Point> {
        val greenKnots = arrayOf(Point(0f, 0f), Point(38f, 52f), Point(85f, 104f),
                Point(124f, 140f), Point(172f, 172f), Point(218f, 214f), Point(255f, 240f))
        return greenKnots
    }

    fun getBlueKnotsLevel60To50(): Array<Point> {
        val blueKnots = arrayOf(Point(0f, 10f), Point(45f, 62f), Point(95f, 112f),
                Point(138f, 144f), Point(176f, 178f), Point(210f, 204f), Point(255f, 238f))
        return blueKnots
    }

    /**
     * Points for 50 % opacity level
     */

    fun getRedKnotsLevel50To40(): Array<Point> {
        // This set is chosen for levels 40 through 49. From this band on, red starts at (0, 0), so
        // only the middle and top knots still differ from identity.
        val redKnots = arrayOf(Point(0f, 0f), Point(48f, 68f), Point(105f, 120f),
                Point(130f, 145f), Point(190f, 196f), Point(232f, 232f), Point(255f, 253f))
        return redKnots
    }


    fun getGreenKnotsLevel50To40(): Array<Point> {
        val greenKnots = arrayOf(Point(0f, 0f), Point(38f, 47f), Point(85f, 99f),
                Point(124f, 135f), Point(172f, 172f), Point(218f, 215f), Point(255f, 242f))
        return greenKnots
    }

    fun getBlueKnotsLevel50To40(): Array<Point> {
        val blueKnots = arrayOf(Point(0f, 5f), Point(45f, 57f), Point(95f, 107f),
                Point(138f, 139f), Point(176f, 177f), Point(210f, 205f), Point(255f, 243f))
        return blueKnots
    }


    /**
     * Points for 40 % opacity level
     */
    fun getRedKnotsLevel40To30(): Array<Point> {
        // This set is chosen for levels 30 through 39.
        val redKnots = arrayOf(Point(0f, 0f), Point(48f, 64f), Point(105f, 125f),
                Point(130f, 140f), Point(190f, 196f), Point(232f, 232f), Point(255f, 254f))
        return redKnots
    }


    fun getGreenKnotsLevel40To30(): Array<Point> {
        val greenKnots = arrayOf(Point(0f, 0f), Point(38f, 42f), Point(85f, 94f),
                Point(124f, 130f), Point(172f, 172f), Point(218f, 216f), Point(255f, 245f))
        return greenKnots
    }

    fun getBlueKnotsLevel40To30(): Array<Point> {
        val blueKnots = arrayOf(Point(0f, 0f), Point(45f, 52f), Point(95f, 102f),
                Point(138f, 138f), Point(176f, 176f), Point(210f, 206f), Point(255f, 248f))
        return blueKnots
    }

    /**
     * Points for 30 % opacity level
     */
    fun getRedKnotsLevel30To20(): Array<Point> {
        // This set is chosen for levels 20 through 29. The red curve now matches identity at x 0,
        // 190, 232 and 255 and changes only the knots at 48, 105 and 130.
        val redKnots = arrayOf(Point(0f, 0f), Point(48f, 50f), Point(105f, 120f),
                Point(130f, 135f), Point(190f, 190f), Point(232f, 232f), Point(255f, 255f))
        return redKnots
    }


    /**
     * Green now departs from identity only at x 85 (to 89), 218 (to 217) and 255 (to 250).
     */
    fun getGreenKnotsLevel30To20(): Array<Point> {
        val greenKnots = arrayOf(Point(0f, 0f), Point(38f, 38f), Point(85f, 89f),
                Point(124f, 124f), Point(172f, 172f), Point(218f, 217f), Point(255f, 250f))
        return greenKnots
    }

    fun getBlueKnotsLevel30To20(): Array<Point> {
        val blueKnots = arrayOf(Point(0f, 0f), Point(45f, 47f), Point(95f, 97f),
                Point(138f, 138f), Point(176f, 176f), Point(210f, 207f), Point(255f, 253f))
        return blueKnots
    }

    /**
     * Points for 20 % opacity level
     */

    fun getRedKnotsLevel20To10(): Array<Point> {
        // This set is chosen for levels 10 through 19. Red now differs from identity only at x
        // 105, which maps to 115.
        val redKnots = arrayOf(Point(0f, 0f), Point(48f, 48f), Point(105f, 115f),
                Point(130f, 130f), Point(190f, 190f), Point(232f, 232f), Point(255f, 255f))
        return redKnots
    }


    /**
     * Green differs from identity only at the top knot, where 255 maps to 253.
     */
    fun getGreenKnotsLevel20To10(): Array<Point> {
        val greenKnots = arrayOf(Point(0f, 0f), Point(38f, 38f), Point(85f, 85f),
                Point(124f, 124f), Point(172f, 172f), Point(218f, 218f), Point(255f, 253f))
        return greenKnots
    }

    /**
     * Blue stays within 2 of identity at every knot, for example 210 maps to 208.
     */
    fun getBlueKnotsLevel20To10(): Array<Point> {
        val blueKnots = arrayOf(Point(0f, 0f), Point(45f, 46f), Point(95f, 96f),
                Point(138f, 138f), Point(176f, 176f), Point(210f, 208f), Point(255f, 254f))
        return blueKnots
    }
    /**
     * Points for 10 % opacity level
     */

    fun getRedKnotsLevel10To0(): Array<Point> {
        // This set is chosen for levels 0 through 9, and every red knot maps x to itself.
        val redKnots = arrayOf(Point(0f, 0f), Point(48f, 48f), Point(105f, 105f),
                Point(130f, 130f), Point(190f, 190f), Point(232f, 232f), Point(255f, 255f))
        return redKnots
    }


    fun getGreenKnotsLevel10To0(): Array<Point> {
        val greenKnots = arrayOf(Point(0f, 0f), Point(38f, 38f), Point(85f, 85f),
                Point(124f, 124f), Point(172f, 172f), Point(218f, 218f), Point(255f, 255f))
        return greenKnots
    }
    /**
     * Blue Points table for 10 % opacity level
     */

    fun getBlueKnotsLevel10To0(): Array<Point> {
        val blueKnots = arrayOf(Point(0f, 0f), Point(45f, 45f), Point(95f, 95f),
                Point(138f, 138f), Point(176f, 176f), Point(210f, 210f), Point(255f, 255f))
        return blueKnots
    }
}
