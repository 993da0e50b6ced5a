/*
 * Turns an integer opacity level into a filter built from three sets of knot points, one each for
 * red, green and blue. setSelectedOpacityLevel picks a band of ten from the level, fetches that
 * band's red, green and blue arrays from the getters below, and hands them to
 * FilterOpacity.getRise1Filter. Each getter builds a new array on every call, so calls share no
 * state and can come in any order. Across the bands, most knots' outputs sit closer to their
 * inputs as the level falls, ending at sets where every output equals its input.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter

object ValenciaFilterOpacityLevel {
    /**
     * Accepts 0 to 100 inclusive; any other value, such as 101 or -5, fails every branch and
     * yields null. Each band includes its lower bound and excludes its upper, except the top band,
     * which includes 100.
     */
    fun setSelectedOpacityLevel(opacityLevel: Int): Filter? {
        var filter: Filter? = null

        // Example: a level of 95 passes both 95 <= 100 and 95 >= 90, so the Level100 sets are
        // used; 90 lands here too.
        if (opacityLevel <= 100 && opacityLevel >= 90) {

            var redRgbProcessor = getRedKnotsLevel100()
            var greenRgbProcessor = getGreenKnotsLevel100()
            var blueRgbProcessor = getBlueKnotsLevel100()

            // Arguments go in the order red, green, blue. Every branch calls the same factory, and
            // only the knot arrays differ.
            filter = FilterOpacity.getRise1Filter(redRgbProcessor, greenRgbProcessor, blueRgbProcessor)
        } else if (opacityLevel < 90 && opacityLevel >= 80) {

            // Levels 80 to 89 use the sets named 90To80. From here down, each getter's name gives
            // the band above the one that selects it, so a level of 85 gets the 90To80 knots and
            // 75 gets the 80To70 knots.
            var redRgbProcessor = getRedKnotsLevel90To80()
            var greenRgbProcessor = getGreenKnotsLevel90To80()
            var blueRgbProcessor = getBlueKnotsLevel90To80()

            filter = FilterOpacity.getRise1Filter(redRgbProcessor, greenRgbProcessor, blueRgbProcessor)
        } else if (opacityLevel < 80 && opacityLevel >= 70) {

            var redRgbProcessor = getRedKnotsLevel80To70()
            var greenRgbProcessor = getGreenKnotsLevel80To70()
            var blueRgbProcessor = getBlueKnotsLevel80To70()

            filter = FilterOpacity.getRise1Filter(redRgbProcessor, greenRgbProcessor, blueRgbProcessor)
        } else if (opacityLevel < 70 && opacityLevel >= 60) {

            var redRgbProcessor = getRedKnotsLevel70To60()
            var greenRgbProcessor = getGreenKnotsLevel70To60()
            var blueRgbProcessor = getBlueKnotsLevel70To60()

            filter = FilterOpacity.getRise1Filter(redRgbProcessor, greenRgbProcessor, blueRgbProcessor)
        } else if (opacityLevel < 60 && opacityLevel >= 50) {

            var redRgbProcessor = getRedKnotsLevel60To50()
            var greenRgbProcessor = getGreenKnotsLevel60To50()
            var blueRgbProcessor = getBlueKnotsLevel60To50()

            filter = FilterOpacity.getRise1Filter(redRgbProcessor, greenRgbProcessor, blueRgbProcessor)
        } else if (opacityLevel < 50 && opacityLevel >= 40) {

            var redRgbProcessor = getRedKnotsLevel50To40()
            var greenRgbProcessor = getGreenKnotsLevel50To40()
            var blueRgbProcessor = getBlueKnotsLevel50To40()

            filter = FilterOpacity.getRise1Filter(redRgbProcessor, greenRgbProcessor, blueRgbProcessor)
        } else if (opacityLevel < 40 && opacityLevel >= 30) {

            var redRgbProcessor = getRedKnotsLevel40To30()
            var greenRgbProcessor = getGreenKnotsLevel40To30()
            var blueRgbProcessor = getBlueKnotsLevel40To30()

            filter = FilterOpacity.getRise1Filter(redRgbProcessor, greenRgbProcessor, blueRgbProcessor)
        } else if (opacityLevel < 30 && opacityLevel >= 20) {

            var redRgbProcessor = getRedKnotsLevel30To20()
            var greenRgbProcessor = getGreenKnotsLevel30To20()
            var blueRgbProcessor = getBlueKnotsLevel30To20()

            filter = FilterOpacity.getRise1Filter(redRgbProcessor, greenRgbProcessor, blueRgbProcessor)
        } else if (opacityLevel < 20 && opacityLevel >= 10) {

            var redRgbProcessor = getRedKnotsLevel20To10()
            var greenRgbProcessor = getGreenKnotsLevel20To10()
            var blueRgbProcessor = getBlueKnotsLevel20To10()

            filter = FilterOpacity.getRise1Filter(redRgbProcessor, greenRgbProcessor, blueRgbProcessor)
        } else if (opacityLevel < 10 && opacityLevel >= 0) {

            // Levels 0 to 9 get sets whose outputs equal their inputs on all three channels.
            var redRgbProcessor = getRedKnotsLevel10To0()
            var greenRgbProcessor = getGreenKnotsLevel10To0()
            var blueRgbProcessor = getBlueKnotsLevel10To0()

            filter = FilterOpacity.getRise1Filter(redRgbProcessor, greenRgbProcessor, blueRgbProcessor)
        } else {
            filter = null
        }
        return filter
    }

    /**
     * Red at full strength: input 0 is raised to 20, input 255 is lowered to 240, and mid inputs
     * are lifted, for example 128 to 162. Every red set lists the same x positions, 0, 50, 85,
     * 128, 228 and 255, in ascending order.
     */
    fun getRedKnotsLevel100(): Array<Point> {
        return arrayOf(
                Point(0f, 20f),
                Point(50f, 80f),
                Point(85f, 120f),
                Point(128f, 162f),
                Point(228f, 224f),
                Point(255f, 240f)
        )
    }

    /**
     * Green keeps both ends fixed at 0 and 255, pulls 18 down to 12 and lifts the middle, for
     * example 104 to 128. Every green set lists the same x positions: 0, 18, 60, 104, 148, 212 and
     * 255.
     */
    fun getGreenKnotsLevel100(): Array<Point> {
        return arrayOf(
                Point(0f, 0f),
                Point(18f, 12f),
                Point(60f, 70f),
                Point(104f, 128f),
                Point(148f, 178f),
                Point(212f, 224f),
                Point(255f, 255f)
        )
    }

    /**
     * Blue raises 0 to 20 and lowers the top, with 220 going to 210 and 255 to 230. Every blue set
     * lists the same x positions: 0, 42, 80, 124, 170, 220 and 255.
     */
    fun getBlueKnotsLevel100(): Array<Point> {
        return arrayOf(
                Point(0f, 20f),
                Point(42f, 62f),
                Point(80f, 104f),
                Point(124f, 144f),
                Point(170f, 182f),
                Point(220f, 210f),
                Point(255f, 230f)
        )
    }

    /**
     * Red for levels 80 to 89. The output at 0 drops from 20 to 18, and the output at 255 rises
     * from 240 to 242.
     */
    fun getRedKnotsLevel90To80(): Array<Point> {
        return arrayOf(
                Point(0f, 18f),
                Point(50f, 78f),
                Point(85f, 118f),
                Point(128f, 160f),
                Point(228f, 225f),
                Point(255f, 242f)
        )
    }

    /**
     * Red for levels 70 to 79. Across the red sets, the output at 0 steps through 20, 18, 16, 14,
     * 12, 10, 8, 6, 4 and 0. The output at 255 climbs by 2 from 240 to 254, repeats 254 once, then
     * reaches 255.
     */
    fun getRedKnotsLevel80To70(): Array<Point> {
        return arrayOf(
                Point(0f, 16f),
                Point(50f, 76f),
                Point(85f, 114f),
                Point(128f, 158f),
                Point(228f, 226f),
                Point(255f, 244f)
        )
    }

    /**
     * Red for levels 60 to 69. Here the 85 knot falls by 5 (114 to 109) and the 128 knot by 8 (158
     * to 150), larger steps than in the neighbouring bands.
     */
    fun getRedKnotsLevel70To60(): Array<Point> {
        return arrayOf(
                Point(0f, 14f),
                Point(50f, 74f),
                Point(85f, 109f),
                Point(128f, 150f),
                Point(228f, 227f),
                Point(255f, 246f)
        )
    }

    /**
     * Red for levels 50 to 59. From this set down, the 228 knot stays at 228.
     */
    fun getRedKnotsLevel60To50(): Array<Point> {
        return arrayOf(
                Point(0f, 12f),
                Point(50f, 70f),
                Point(85f, 105f),
                Point(128f, 148f),
                Point(228f, 228f),
                Point(255f, 248f)
        )
    }

    /**
     * Red for levels 40 to 49. The 128 knot keeps dropping by 4 per band: 148, 144, 140, 136, 132,
     * then 128.
     */
    fun getRedKnotsLevel50To40(): Array<Point> {
        return arrayOf(
                Point(0f, 10f),
                Point(50f, 66f),
                Point(85f, 101f),
                Point(128f, 144f),
                Point(228f, 228f),
                Point(255f, 250f)
        )
    }

    fun getRedKnotsLevel40To30(): Array<Point> {
        return arrayOf(
                Point(0f, 8f),
                Point(50f, 62f),
                Point(85f, 97f),
                Point(128f, 140f),
                Point(228f, 228f),
                Point(255f, 252f)
        )
    }

    fun getRedKnotsLevel30To20(): Array<Point> {
        return arrayOf(
                Point(0f, 6f),
                Point(50f, 58f),
                Point(85f, 93f),
                Point(128f, 136f),
                Point(228f, 228f),
                Point(255f, 254f)
        )
    }

    /**
     * Red for levels 10 to 19. Its 255 knot equals the one in 30To20 (254), so those two sets
     * differ only below 228.
     */
    fun getRedKnotsLevel20To10(): Array<Point> {
        return arrayOf(
                Point(0f, 4f),
                Point(50f, 54f),
                Point(85f, 89f),
                Point(128f, 132f),
                Point(228f, 228f),
                Point(255f, 254f)
        )
    }

    /**
     * Identity red curve for levels 0 to 9: every knot has y equal to x.
     */
    fun getRedKnotsLevel10To0(): Array<Point> {
        return arrayOf(
                Point(0f, 0f),
                Point(50f, 50f),
                Point(85f, 85f),
                Point(128f, 128f),
                Point(228f, 228f),
                Point(255f, 255f)
        )
    }

    /**
     * Green for levels 80 to 89. Across the green sets, the 18 knot rises by 1 per band from 12
     * until it reaches 18 in the 40To30 set.
     */
    fun getGreenKnotsLevel90To80(): Array<Point> {
        return arrayOf(
                Point(0f, 0f),
                Point(18f, 13f),
                Point(60f, 69f),
                Point(104f, 126f),
                Point(148f, 174f),
                Point(212f, 222f),
                Point(255f, 255f)
        )
    }

    fun getGreenKnotsLevel80To70(): Array<Point> {
        return arrayOf(
                Point(0f, 0f),
                Point(18f, 14f),
                Point(60f, 68f),
                Point(104f, 124f),
                Point(148f, 172f),
                Point(212f, 220f),
                Point(255f, 255f)
        )
    }

    fun getGreenKnotsLevel70To60(): Array<Point> {
        return arrayOf(
                Point(0f, 0f),
                Point(18f, 15f),
                Point(60f, 67f),
                Point(104f, 122f),
                Point(148f, 170f),
                Point(212f, 218f),
                Point(255f, 255f)
        )
    }

    /**
     * Green for levels 50 to 59. The 212 knot drops by 4 here (218 to 214), then stays at 212 from
     * the 50To40 set on.
     */
    fun getGreenKnotsLevel60To50(): Array<Point> {
        return arrayOf(
                Point(0f, 0f),
                Point(18f, 16f),
                Point(60f, 66f),
                Point(104f, 120f),
                Point(148f, 168f),
                Point(212f, 214f),
                Point(255f, 255f)
        )
    }

    fun getGreenKnotsLevel50To40(): Array<Point> {
        return arrayOf(
                Point(0f, 0f),
                Point(18f, 17f),
                Point(60f, 65f),
                Point(104f, 118f),
                Point(148f, 164f),
                Point(212f, 212f),
                Point(255f, 255f)
        )
    }

    /**
     * Green for levels 30 to 39. The 18 and 212 knots already map to themselves; only the 60, 104
     * and 148 knots are still lifted.
     */
    fun getGreenKnotsLevel40To30(): Array<Point> {
        return arrayOf(
                Point(0f, 0f),
                Point(18f, 18f),
                Point(60f, 64f),
                Point(104f, 116f),
                Point(148f, 160f),
                Point(212f, 212f),
                Point(255f, 255f)
        )
    }

    fun getGreenKnotsLevel30To20(): Array<Point> {
        return arrayOf(
                Point(0f, 0f),
                Point(18f, 18f),
                Point(60f, 63f),
                Point(104f, 112f),
                Point(148f, 154f),
                Point(212f, 212f),
                Point(255f, 255f)
        )
    }

    fun getGreenKnotsLevel20To10(): Array<Point> {
        return arrayOf(
                Point(0f, 0f),
                Point(18f, 18f),
                Point(60f, 62f),
                Point(104f, 110f),
                Point(148f, 150f),
                Point(212f, 212f),
                Point(255f, 255f)
        )
    }

    /**
     * Identity green curve for levels 0 to 9.
     */
    fun getGreenKnotsLevel10To0(): Array<Point> {
        return arrayOf(
                Point(0f, 0f),
                Point(18f, 18f),
                Point(60f, 60f),
                Point(104f, 104f),
                Point(148f, 148f),
                Point(212f, 212f),
                Point(255f, 255f)
        )
    }

    /**
     * Blue for levels 80 to 89. The 255 knot rises by 5 here (230 to 235), while each other knot
     * moves by only 1 or 2.
     */
    fun getBlueKnotsLevel90To80(): Array<Point> {
        return arrayOf(
                Point(0f, 18f),
                Point(42f, 60f),
                Point(80f, 102f),
                Point(124f, 142f),
                Point(170f, 180f),
                Point(220f, 211f),
                Point(255f, 235f)
        )
    }

    fun getBlueKnotsLevel80To70(): Array<Point> {
        return arrayOf(
                Point(0f, 16f),
                Point(42f, 58f),
                Point(80f, 100f),
                Point(124f, 140f),
                Point(170f, 178f),
                Point(220f, 212f),
                Point(255f, 237f)
        )
    }

    fun getBlueKnotsLevel70To60(): Array<Point> {
        return arrayOf(
                Point(0f, 14f),
                Point(42f, 56f),
                Point(80f, 98f),
                Point(124f, 138f),
                Point(170f, 176f),
                Point(220f, 213f),
                Point(255f, 239f)
        )
    }

    fun getBlueKnotsLevel60To50(): Array<Point> {
        return arrayOf(
                Point(0f, 12f),
                Point(42f, 54f),
                Point(80f, 96f),
                Point(124f, 136f),
                Point(170f, 174f),
                Point(220f, 214f),
                Point(255f, 242f)
        )
    }

    fun getBlueKnotsLevel50To40(): Array<Point> {
        return arrayOf(
                Point(0f, 10f),
                Point(42f, 52f),
                Point(80f, 94f),
                Point(124f, 134f),
                Point(170f, 172f),
                Point(220f, 215f),
                Point(255f, 245f)
        )
    }

    /**
     * Blue for levels 30 to 39. Its 0 knot stays at 10, as in 50To40, and the 170 knot first maps
     * to itself here.
     */
    fun getBlueKnotsLevel40To30(): Array<Point> {
        return arrayOf(
                Point(0f, 10f),
                Point(42f, 50f),
                Point(80f, 92f),
                Point(124f, 132f),
                Point(170f, 170f),
                Point(220f, 216f),
                Point(255f, 250f)
        )
    }

    /**
     * Blue for levels 20 to 29. The output at 0 falls by 3 to 7, breaking the steps of 2 seen in
     * the bands above.
     */
    fun getBlueKnotsLevel30To20(): Array<Point> {
        return arrayOf(
                Point(0f, 7f),
                Point(42f, 48f),
                Point(80f, 90f),
                Point(124f, 130f),
                Point(170f, 170f),
                Point(220f, 217f),
                Point(255f, 252f)
        )
    }

    fun getBlueKnotsLevel20To10(): Array<Point> {
        return arrayOf(
                Point(0f, 4f),
                Point(42f, 44f),
                Point(80f, 85f),
                Point(124f, 128f),
                Point(170f, 170f),
                Point(220f, 218f),
                Point(255f, 254f)
        )
    }

    /**
     * Identity blue curve for levels 0 to 9.
     */
    fun getBlueKnotsLevel10To0(): Array<Point> {
        return arrayOf(
                Point(0f, 0f),
                Point(42f, 42f),
                Point(80f, 80f),
                Point(124f, 124f),
                Point(170f, 170f),
                Point(220f, 220f),
                Point(255f, 255f)
        )
    }
}
