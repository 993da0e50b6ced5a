/*
 * Turns an opacity level from 0 to 100 into a color filter by choosing one of ten preset sets of
 * red, green and blue curve knots and passing them to FilterOpacity.getMyFairFilter.
 * setSelectedOpacityLevel maps the level to a band ten values wide and calls the three matching
 * getters, one per channel. Each getter builds a fresh Point array whose x values are fixed for
 * its channel while the y values change from band to band. From the top band down, most y values
 * step toward their x values. The object keeps no state, so calls can come in any order.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter

object MyFairFilterOpacityLevel {

    // Picks the curve knots for the band the opacity level falls in; returns null outside 0..100.
    fun setSelectedOpacityLevel(opacityLevel: Int): Filter? {
        // Starts as null, and only a matched band replaces it, so a level that fits no range
        // leaves null as the result.
        var filter: Filter? = null
        // The bands are checked from high to low and share no values, so exactly one branch runs
        // for 0..100. This top band holds 11 values (90 through 100), while each band below holds
        // 10.
        if (opacityLevel in 90..100) {
            val pointsRed = getRedKnotsLevel100()
            val pointsGreen = getGreenKnotsLevel100()
            val pointsBlue = getBlueKnotsLevel100()
            filter = FilterOpacity.getMyFairFilter(pointsRed, pointsGreen, pointsBlue)
        } else if (opacityLevel in 80..89) {
            val pointsRed = getRedKnotsLevel90To80()
            val pointsGreen = getGreenKnotsLevel90To80()
            val pointsBlue = getBlueKnotsLevel90To80()
            filter = FilterOpacity.getMyFairFilter(pointsRed, pointsGreen, pointsBlue)
        } else if (opacityLevel in 70..79) {
            val pointsRed = getRedKnotsLevel80To70()
            val pointsGreen = getGreenKnotsLevel80To70()
            val pointsBlue = getBlueKnotsLevel80To70()
            filter = FilterOpacity.getMyFairFilter(pointsRed, pointsGreen, pointsBlue)
        } else if (opacityLevel in 60..69) {
            val pointsRed = getRedKnotsLevel70To60()
            val pointsGreen = getGreenKnotsLevel70To60()
            val pointsBlue = getBlueKnotsLevel70To60()
            filter = FilterOpacity.getMyFairFilter(pointsRed, pointsGreen, pointsBlue)
        } else if (opacityLevel in 50..59) {
            val pointsRed = getRedKnotsLevel60To50()
            val pointsGreen = getGreenKnotsLevel60To50()
            val pointsBlue = getBlueKnotsLevel60To50()
            filter = FilterOpacity.getMyFairFilter(pointsRed, pointsGreen, pointsBlue)
        } else if (opacityLevel in 40..49) {
            val pointsRed = getRedKnotsLevel50To40()
            val pointsGreen = getGreenKnotsLevel50To40()
            val pointsBlue = getBlueKnotsLevel50To40()
            filter = FilterOpacity.getMyFairFilter(pointsRed, pointsGreen, pointsBlue)
        } else if (opacityLevel in 30..39) {
            val pointsRed = getRedKnotsLevel40To30()
            val pointsGreen = getGreenKnotsLevel40To30()
            val pointsBlue = getBlueKnotsLevel40To30()
            filter = FilterOpacity.getMyFairFilter(pointsRed, pointsGreen, pointsBlue)
        } else if (opacityLevel in 20..29) {
            val pointsRed = getRedKnotsLevel30To20()
            val pointsGreen = getGreenKnotsLevel30To20()
            val pointsBlue = getBlueKnotsLevel30To20()
            filter = FilterOpacity.getMyFairFilter(pointsRed, pointsGreen, pointsBlue)
        } else if (opacityLevel in 10..19) {
            val pointsRed = getRedKnotsLevel20To10()
            val pointsGreen = getGreenKnotsLevel20To10()
            val pointsBlue = getBlueKnotsLevel20To10()
            filter = FilterOpacity.getMyFairFilter(pointsRed, pointsGreen, pointsBlue)
        } else if (opacityLevel in 0..9) {
            val pointsRed = getRedKnotsLevel10To0()
            val pointsGreen = getGreenKnotsLevel10To0()
            val pointsBlue = getBlueKnotsLevel10To0()
            filter = FilterOpacity.getMyFairFilter(pointsRed, pointsGreen, pointsBlue)
        } else {
            filter = null
        }

        return filter
    }

    /**
     * Red curve for the top band. Each Point is (input x, output y), and every red getter uses the
     * same x values 0, 85, 125, 221 and 254. Here black input is lifted to 30 and the 254 knot is
     * pulled down to 242, the widest gap from y = x of any red set.
     */
    fun getRedKnotsLevel100(): Array<Point> {
        val pointsRed = arrayOf(
                Point(0f, 30f),
                Point(85f, 110f),
                Point(125f, 170f),
                Point(221f, 232f),
                Point(254f, 242f)
        )

        // arrayOf builds a new array on every call, so a caller that changes the returned points
        // does not affect later calls.
        return pointsRed
    }

    /**
     * From band to band the red knot at 0 drops by 4 (30, 26, 22 …) and the knot at 254 rises by 2
     * (242, 244, 246 …), narrowing the red curve's output range less with each step down.
     */
    fun getRedKnotsLevel90To80(): Array<Point> {
        val pointsRed = arrayOf(
                Point(0f, 26f),
                Point(85f, 107f),
                Point(125f, 165f),
                Point(221f, 230f),
                Point(254f, 244f)
        )

        return pointsRed
    }

    /**
     * The middle red knot at 125 falls by 5 per band (170, 165, 160 …), which brings the midtone
     * lift down step by step.
     */
    fun getRedKnotsLevel80To70(): Array<Point> {
        val pointsRed = arrayOf(
                Point(0f, 22f),
                Point(85f, 104f),
                Point(125f, 160f),
                Point(221f, 228f),
                Point(254f, 246f)
        )

        return pointsRed
    }

    fun getRedKnotsLevel70To60(): Array<Point> {
        val pointsRed = arrayOf(
                Point(0f, 18f),
                Point(85f, 101f),
                Point(125f, 155f),
                Point(221f, 226f),
                Point(254f, 248f)
        )

        return pointsRed
    }

    fun getRedKnotsLevel60To50(): Array<Point> {
        val pointsRed = arrayOf(
                Point(0f, 14f),
                Point(85f, 98f),
                Point(125f, 150f),
                Point(221f, 224f),
                Point(254f, 250f)
        )

        return pointsRed
    }

    fun getRedKnotsLevel50To40(): Array<Point> {
        val pointsRed = arrayOf(
                Point(0f, 10f),
                Point(85f, 95f),
                Point(125f, 145f),
                Point(221f, 222f),
                Point(254f, 252f)
        )

        return pointsRed
    }

    /**
     * In this band and the next, the last two red knots reach y = x at (221, 221) and (254, 254),
     * so only the lower part of the red curve still differs from y = x.
     */
    fun getRedKnotsLevel40To30(): Array<Point> {
        val pointsRed = arrayOf(
                Point(0f, 6f),
                Point(85f, 92f),
                Point(125f, 140f),
                Point(221f, 221f),
                Point(254f, 254f)
        )

        return pointsRed
    }

    fun getRedKnotsLevel30To20(): Array<Point> {
        val pointsRed = arrayOf(
                Point(0f, 2f),
                Point(85f, 89f),
                Point(125f, 135f),
                Point(221f, 221f),
                Point(254f, 254f)
        )

        return pointsRed
    }

    /**
     * The knots at 0 and 85 sit on y = x here, so the only red lift left is at 125, where output
     * is 130.
     */
    fun getRedKnotsLevel20To10(): Array<Point> {
        val pointsRed = arrayOf(
                Point(0f, 0f),
                Point(85f, 85f),
                Point(125f, 130f),
                Point(221f, 221f),
                Point(254f, 254f)
        )

        return pointsRed
    }

    /**
     * In the lowest red band the knots at 85, 125, 221 and 254 sit on y = x, and the knot at 0 has
     * output 3.
     */
    fun getRedKnotsLevel10To0(): Array<Point> {
        val pointsRed = arrayOf(
                Point(0f, 3f),
                Point(85f, 85f),
                Point(125f, 125f),
                Point(221f, 221f),
                Point(254f, 254f)
        )

        return pointsRed
    }

    /**
     * Green uses six knots at x = 0, 40, 80, 142, 188 and 255 in every band. In this top band they
     * lift output by 15 through the knot at 80, and the 255 knot comes down to 230.
     */
    fun getGreenKnotsLevel100(): Array<Point> {
        val pointsGreen = arrayOf(
                Point(0f, 15f),
                Point(40f, 55f),
                Point(80f, 95f),
                Point(142f, 196f),
                Point(188f, 215f),
                Point(255f, 230f)
        )

        return pointsGreen
    }

    /**
     * Green's knot at 142 carries the largest change per band, falling from 196 to 190 here. The
     * 255 knot rises by 3 per band at first (230, 233, 236 …).
     */
    fun getGreenKnotsLevel90To80(): Array<Point> {
        val pointsGreen = arrayOf(
                Point(0f, 13f),
                Point(40f, 53f),
                Point(80f, 93f),
                Point(142f, 190f),
                Point(188f, 212f),
                Point(255f, 233f)
        )

        return pointsGreen
    }

    fun getGreenKnotsLevel80To70(): Array<Point> {
        val pointsGreen = arrayOf(
                Point(0f, 11f),
                Point(40f, 51f),
                Point(80f, 91f),
                Point(142f, 184f),
                Point(188f, 209f),
                Point(255f, 236f)
        )

        return pointsGreen
    }

    /**
     * The green knot at 142 drops by 8 here (184 to 176), then resumes steps of 4 or 6 in the
     * bands below.
     */
    fun getGreenKnotsLevel70To60(): Array<Point> {
        val pointsGreen = arrayOf(
                Point(0f, 9f),
                Point(40f, 49f),
                Point(80f, 89f),
                Point(142f, 176f),
                Point(188f, 206f),
                Point(255f, 239f)
        )

        return pointsGreen
    }

    fun getGreenKnotsLevel60To50(): Array<Point> {
        val pointsGreen = arrayOf(
                Point(0f, 7f),
                Point(40f, 47f),
                Point(80f, 87f),
                Point(142f, 172f),
                Point(188f, 203f),
                Point(255f, 242f)
        )

        return pointsGreen
    }

    fun getGreenKnotsLevel50To40(): Array<Point> {
        val pointsGreen = arrayOf(
                Point(0f, 5f),
                Point(40f, 45f),
                Point(80f, 85f),
                Point(142f, 166f),
                Point(188f, 200f),
                Point(255f, 245f)
        )

        return pointsGreen
    }

    fun getGreenKnotsLevel40To30(): Array<Point> {
        val pointsGreen = arrayOf(
                Point(0f, 3f),
                Point(40f, 43f),
                Point(80f, 83f),
                Point(142f, 160f),
                Point(188f, 197f),
                Point(255f, 248f)
        )

        return pointsGreen
    }

    /**
     * In this band the green shadow knots move by 1 per band instead of 2 (3, 2, 1, 0 from 40To30
     * down), and the 255 knot's steps shrink to 3 and then 2 (248, 251, 253, 255).
     */
    fun getGreenKnotsLevel30To20(): Array<Point> {
        val pointsGreen = arrayOf(
                Point(0f, 2f),
                Point(40f, 42f),
                Point(80f, 82f),
                Point(142f, 154f),
                Point(188f, 194f),
                Point(255f, 251f)
        )

        return pointsGreen
    }

    fun getGreenKnotsLevel20To10(): Array<Point> {
        val pointsGreen = arrayOf(
                Point(0f, 1f),
                Point(40f, 41f),
                Point(80f, 81f),
                Point(142f, 148f),
                Point(188f, 191f),
                Point(255f, 253f)
        )

        return pointsGreen
    }

    /**
     * Every green knot in the lowest band has y equal to x, ending at (255, 255).
     */
    fun getGreenKnotsLevel10To0(): Array<Point> {
        val pointsGreen = arrayOf(
                Point(0f, 0f),
                Point(40f, 40f),
                Point(80f, 80f),
                Point(142f, 142f),
                Point(188f, 188f),
                Point(255f, 255f)
        )

        return pointsGreen
    }

    /**
     * Blue uses seven knots at x = 0, 40, 85, 135, 182, 235 and 255. The last knot is (255, 225)
     * in every blue band, so it does not change with the level.
     */
    fun getBlueKnotsLevel100(): Array<Point> {
        val pointsBlue = arrayOf(
                Point(0f, 15f),
                Point(40f, 60f),
                Point(85f, 115f),
                Point(135f, 185f),
                Point(182f, 215f),
                Point(235f, 230f),
                Point(255f, 225f)
        )

        return pointsBlue
    }

    /**
     * The blue knot at 135 falls by 5 or 6 per band (185, 179, 174, 168 …), and the knot at 235
     * rises by 1 per band until it reaches 235.
     */
    fun getBlueKnotsLevel90To80(): Array<Point> {
        val pointsBlue = arrayOf(
                Point(0f, 13f),
                Point(40f, 56f),
                Point(85f, 111f),
                Point(135f, 179f),
                Point(182f, 211f),
                Point(235f, 231f),
                Point(255f, 225f)
        )

        return pointsBlue
    }

    fun getBlueKnotsLevel80To70(): Array<Point> {
        val pointsBlue = arrayOf(
                Point(0f, 11f),
                Point(40f, 54f),
                Point(85f, 108f),
                Point(135f, 174f),
                Point(182f, 207f),
                Point(235f, 232f),
                Point(255f, 225f)
        )

        return pointsBlue
    }

    fun getBlueKnotsLevel70To60(): Array<Point> {
        val pointsBlue = arrayOf(
                Point(0f, 9f),
                Point(40f, 52f),
                Point(85f, 104f),
                Point(135f, 168f),
                Point(182f, 203f),
                Point(235f, 233f),
                Point(255f, 225f)
        )

        return pointsBlue
    }

    fun getBlueKnotsLevel60To50(): Array<Point> {
        val pointsBlue = arrayOf(
                Point(0f, 7f),
                Point(40f, 50f),
                Point(85f, 101f),
                Point(135f, 163f),
                Point(182f, 199f),
                Point(235f, 234f),
                Point(255f, 225f)
        )

        return pointsBlue
    }

    fun getBlueKnotsLevel50To40(): Array<Point> {
        val pointsBlue = arrayOf(
                Point(0f, 5f),
                Point(40f, 48f),
                Point(85f, 97f),
                Point(135f, 157f),
                Point(182f, 195f),
                Point(235f, 235f),
                Point(255f, 225f)
        )

        return pointsBlue
    }

    /**
     * From this band down, the blue knot at 235 stays at (235, 235), and only the knots below it
     * keep moving toward y = x.
     */
    fun getBlueKnotsLevel40To30(): Array<Point> {
        val pointsBlue = arrayOf(
                Point(0f, 3f),
                Point(40f, 46f),
                Point(85f, 94f),
                Point(135f, 152f),
                Point(182f, 191f),
                Point(235f, 235f),
                Point(255f, 225f)
        )

        return pointsBlue
    }

    fun getBlueKnotsLevel30To20(): Array<Point> {
        val pointsBlue = arrayOf(
                Point(0f, 2f),
                Point(40f, 44f),
                Point(85f, 91f),
                Point(135f, 146f),
                Point(182f, 187f),
                Point(235f, 235f),
                Point(255f, 225f)
        )

        return pointsBlue
    }

    /**
     * The blue knot at 182 gains only 1 here (output 183), and the knots at 0, 40, 85 and 135 are
     * within 6 of their x values.
     */
    fun getBlueKnotsLevel20To10(): Array<Point> {
        val pointsBlue = arrayOf(
                Point(0f, 1f),
                Point(40f, 42f),
                Point(85f, 88f),
                Point(135f, 141f),
                Point(182f, 183f),
                Point(235f, 235f),
                Point(255f, 225f)
        )

        return pointsBlue
    }

    /**
     * In the lowest blue band, every knot below 255 has y equal to x, and the shared (255, 225)
     * end knot remains.
     */
    fun getBlueKnotsLevel10To0(): Array<Point> {
        val pointsBlue = arrayOf(
                Point(0f, 0f),
                Point(40f, 40f),
                Point(85f, 85f),
                Point(135f, 135f),
                Point(182f, 182f),
                Point(235f, 235f),
                Point(255f, 225f)
        )

        return pointsBlue
    }
}
