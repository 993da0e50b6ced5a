/*
 * Turns an integer level from 0 to 100 into a Clarendon-style Filter by picking one of ten
 * presets, one for each band of ten levels, and passing that preset to FilterOpacity.getClarendon.
 * Each preset is three four-knot curves, one each for red, green and blue, plus a float argument
 * and an int argument, and all of them step down from the top band to the bottom band. The knot
 * properties are getters that build a new array on every read, so calls share no state and a
 * caller can change a returned array freely. Levels outside 0..100 match no band and give null.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter

/**
 * Stateless singleton: setSelectedOpacityLevel is the entry point, and the knot getters feed it.
 */
object ClarendonFilterOpacityLevel {

    /**
     * Tests the bands from the highest down and stops at the first match. Each band includes its
     * lower bound and excludes its upper bound, except the top band, which covers 90 to 100
     * inclusive. For example, 85 fails the first test, passes the second and gets the Level90To80
     * curves with 1.4f and -9. A negative level or one above 100 falls through every branch, and
     * the method returns the initial null.
     */
    fun setSelectedOpacityLevel(opacityLevel: Int): Filter? {
        var clarendonOpacity: Filter? = null
        // Both 100 and 90 land here and get the strongest preset, 1.5f and -10.
        if (opacityLevel <= 100 && opacityLevel >= 90) {
            val rgbFilterKnotsRedLevel100 = redKnotsLevel100
            val rgbFilterKnotsGreenLevel100 = greenKnotsLevel100
            val rgbFilterKnotsBlueLevel100 = blueKnotsLevel100
            clarendonOpacity = FilterOpacity.getClarendon(
                rgbFilterKnotsRedLevel100,
                rgbFilterKnotsGreenLevel100, rgbFilterKnotsBlueLevel100, 1.5f, -10
            )
        } else if (opacityLevel < 90 && opacityLevel >= 80) {
            val rgbFilterKnotsRedLevel90To80 = redKnotsLevel90To80
            val rgbFilterKnotsGreenLevel90To80 = greenKnotsLevel90To80
            val rgbFilterKnotsBlueLevel90To80 = blueKnotsLevel90To80
            clarendonOpacity = FilterOpacity.getClarendon(
                rgbFilterKnotsRedLevel90To80,
                rgbFilterKnotsGreenLevel90To80, rgbFilterKnotsBlueLevel90To80, 1.4f, -9
            )
        } else if (opacityLevel < 80 && opacityLevel >= 70) {
            val rgbFilterKnotsRedLevel80To70 = redKnotsLevel80To70
            val rgbFilterKnotsGreenLevel80To70 = greenKnotsLevel80To70
            val rgbFilterKnotsBlueLevel80To70 = blueKnotsLevel80To70
            clarendonOpacity = FilterOpacity.getClarendon(
                rgbFilterKnotsRedLevel80To70,
                rgbFilterKnotsGreenLevel80To70, rgbFilterKnotsBlueLevel80To70, 1.3f, -8
            )
        } else if (opacityLevel < 70 && opacityLevel >= 60) {
            val rgbFilterKnotsRedLevel70To60 = redKnotsLevel70To60
            val rgbFilterKnotsGreenLevel70To60 = greenKnotsLevel70To60
            val rgbFilterKnotsBlueLevel70To60 = blueKnotsLevel70To60
            clarendonOpacity = FilterOpacity.getClarendon(
                rgbFilterKnotsRedLevel70To60,
                rgbFilterKnotsGreenLevel70To60, rgbFilterKnotsBlueLevel70To60, 1.2f, -7
            )
        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            val rgbFilterKnotsRedLevel60To50 = redKnotsLevel60To50
            val rgbFilterKnotsGreenLevel60To50 = greenKnotsLevel60To50
            val rgbFilterKnotsBlueLevel60To50 = blueKnotsLevel60To50
            clarendonOpacity = FilterOpacity.getClarendon(
                rgbFilterKnotsRedLevel60To50,
                rgbFilterKnotsGreenLevel60To50, rgbFilterKnotsBlueLevel60To50, 1.1f, -6
            )
        } else if (opacityLevel < 50 && opacityLevel >= 40) {
            val rgbFilterKnotsRedLevel50To40 = redKnotsLevel50To40
            val rgbFilterKnotsGreenLevel50To40 = greenKnotsLevel50To40
            val rgbFilterKnotsBlueLevel50To40 = blueKnotsLevel50To40
            clarendonOpacity = FilterOpacity.getClarendon(
                rgbFilterKnotsRedLevel50To40,
                rgbFilterKnotsGreenLevel50To40, rgbFilterKnotsBlueLevel50To40, 1.0f, -5
            )
        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            val rgbFilterKnotsRedLevel40To30 = redKnotsLevel40To30
            val rgbFilterKnotsGreenLevel40To30 = greenKnotsLevel40To30
            val rgbFilterKnotsBlueLevel40To30 = blueKnotsLevel40To30
            clarendonOpacity = FilterOpacity.getClarendon(
                rgbFilterKnotsRedLevel40To30,
                rgbFilterKnotsGreenLevel40To30, rgbFilterKnotsBlueLevel40To30, 1.0f, -4
            )
        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            val rgbFilterKnotsRedLevel30To20 = redKnotsLevel30To20
            val rgbFilterKnotsGreenLevel30To20 = greenKnotsLevel30To20
            val rgbFilterKnotsBlueLevel30To20 = blueKnotsLevel30To20
            clarendonOpacity = FilterOpacity.getClarendon(
                rgbFilterKnotsRedLevel30To20,
                rgbFilterKnotsGreenLevel30To20, rgbFilterKnotsBlueLevel30To20, 1.0f, -3
            )
        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            val rgbFilterKnotsRedLevel20To10 = redKnotsLevel20To10
            val rgbFilterKnotsGreenLevel20To10 = greenKnotsLevel20To10
            val rgbFilterKnotsBlueLevel20To10 = blueKnotsLevel20To10
            clarendonOpacity = FilterOpacity.getClarendon(
                rgbFilterKnotsRedLevel20To10,
                rgbFilterKnotsGreenLevel20To10, rgbFilterKnotsBlueLevel20To10, 1.0f, -2
            )
        } else if (opacityLevel < 10 && opacityLevel >= 0) {
            val rgbFilterKnotsRedLevel10To0 = redKnotsLevel10To0
            val rgbFilterKnotsGreenLevel10To0 = greenKnotsLevel10To0
            val rgbFilterKnotsBlueLevel10To0 = blueKnotsLevel10To0
            clarendonOpacity = FilterOpacity.getClarendon(
                rgbFilterKnotsRedLevel10To0,
                rgbFilterKnotsGreenLevel10To0, rgbFilterKnotsBlueLevel10To0, 1.0f, -1
            )
        }
        // Null only when no band matched, so callers must handle null for out-of-range levels.
        return clarendonOpacity
    }

    /**
     * Each array holds four (x, y) points running from (0, 0) to (255, 255). The end points are
     * the same in every preset; only the y values of the two middle points differ. The red middles
     * fall from 68 and 206 here to 56 and 196 in the lowest band, mostly by one per band. Because
     * this getter calls arrayOf, each read builds a fresh array.
     */
    val redKnotsLevel100: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(56f, 68f),
            Point(196f, 206f), Point(255f, 255f)
        )

    val redKnotsLevel90To80: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(56f, 66f),
            Point(196f, 205f), Point(255f, 255f)
        )

    val redKnotsLevel80To70: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(56f, 64f),
            Point(196f, 204f), Point(255f, 255f)
        )

    val redKnotsLevel70To60: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(56f, 62f),
            Point(196f, 203f), Point(255f, 255f)
        )

    val redKnotsLevel60To50: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(56f, 61f),
            Point(196f, 202f), Point(255f, 255f)
        )

    val redKnotsLevel50To40: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(56f, 60f),
            Point(196f, 201f), Point(255f, 255f)
        )

    val redKnotsLevel40To30: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(56f, 59f),
            Point(196f, 200f), Point(255f, 255f)
        )

    val redKnotsLevel30To20: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(56f, 58f),
            Point(196f, 199f), Point(255f, 255f)
        )

    val redKnotsLevel20To10: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(56f, 57f),
            Point(196f, 198f), Point(255f, 255f)
        )

    /**
     * The middle y values equal their x values, so all four red knots lie on the identity line.
     */
    val redKnotsLevel10To0: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(56f, 56f),
            Point(196f, 196f), Point(255f, 255f)
        )

    /**
     * Green keeps its middle x values at 46 and 160. The first middle y falls mostly by four per
     * band from 77, and the second mostly by five from 200, so at the top band green is pulled
     * much further from y = x than red is.
     */
    val greenKnotsLevel100: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(46f, 77f),
            Point(160f, 200f), Point(255f, 255f)
        )

    val greenKnotsLevel90To80: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(46f, 73f),
            Point(160f, 195f), Point(255f, 255f)
        )

    val greenKnotsLevel80To70: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(46f, 69f),
            Point(160f, 190f), Point(255f, 255f)
        )

    val greenKnotsLevel70To60: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(46f, 65f),
            Point(160f, 185f), Point(255f, 255f)
        )

    val greenKnotsLevel60To50: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(46f, 61f),
            Point(160f, 180f), Point(255f, 255f)
        )

    val greenKnotsLevel50To40: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(46f, 57f),
            Point(160f, 175f), Point(255f, 255f)
        )

    val greenKnotsLevel40To30: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(46f, 53f),
            Point(160f, 170f), Point(255f, 255f)
        )

    val greenKnotsLevel30To20: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(46f, 49f),
            Point(160f, 166f), Point(255f, 255f)
        )

    val greenKnotsLevel20To10: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(46f, 45f),
            Point(160f, 162f), Point(255f, 255f)
        )

    /**
     * The lowest green band, like the lowest red and blue bands, is the identity curve through
     * (46, 46) and (160, 160).
     */
    val greenKnotsLevel10To0: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(46f, 46f),
            Point(160f, 160f), Point(255f, 255f)
        )

    /**
     * Blue lifts most strongly: at the top band the knot at x 33 maps to 86 and the one at x 126
     * maps to 180. Each lower band takes six off both y values, five off the first in the last
     * step, until they reach 33 and 126.
     */
    val blueKnotsLevel100: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(33f, 86f),
            Point(126f, 180f), Point(255f, 255f)
        )

    val blueKnotsLevel90To80: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(33f, 80f),
            Point(126f, 174f), Point(255f, 255f)
        )

    val blueKnotsLevel80To70: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(33f, 74f),
            Point(126f, 168f), Point(255f, 255f)
        )

    val blueKnotsLevel70To60: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(33f, 68f),
            Point(126f, 162f), Point(255f, 255f)
        )

    val blueKnotsLevel60To50: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(33f, 62f),
            Point(126f, 156f), Point(255f, 255f)
        )

    val blueKnotsLevel50To40: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(33f, 56f),
            Point(126f, 150f), Point(255f, 255f)
        )

    val blueKnotsLevel40To30: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(33f, 50f),
            Point(126f, 144f), Point(255f, 255f)
        )

    val blueKnotsLevel30To20: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(33f, 44f),
            Point(126f, 138f), Point(255f, 255f)
        )

    val blueKnotsLevel20To10: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(33f, 38f),
            Point(126f, 132f), Point(255f, 255f)
        )

    /**
     * Identity blue curve, used for levels 0 to 9.
     */
    val blueKnotsLevel10To0: Array<Point>
        get() = arrayOf(
            Point(0f, 0f), Point(33f, 33f),
            Point(126f, 126f), Point(255f, 255f)
        )
}
