package com.hp.impulse.sprocket.helperclasses.utils

import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter

/**
 * EarlyBirdFilterOpacityLevel.kt : This is the container object class for graph points.
 *
 */
object EarlyBirdFilterOpacityLevel {

    /**
     * Sets selected opacity level.
     *
     * @param opacityLevel the opacity level
     * @return the Filter
     */
    fun setSelectedOpacityLevel(opacityLevel: Int): Filter? {
        // Bands are closed at their lower bound, so 90 through 100 use the strongest curves.
        // Values above 100 or below 0 fall through to null.
        if (opacityLevel <= 100 && opacityLevel >= 90) {//If max opacity level, dont change any parameter

            // Each getter builds a fresh array on every read, so the filter never shares point
            // instances with another call.
            val arr_redKnots = redKnotsLevel100
            val arr_greenKnots = greenKnotsLevel100
            val arr_blueKnots = blueKnotsLevel100

            // The red, green and blue curves are each built from knot lists whose x values rise
            // from 0 to 255.
            return FilterOpacity.getEarlyBirdFilter(arr_redKnots, arr_greenKnots, arr_blueKnots)

        } else if (opacityLevel < 90 && opacityLevel >= 70) {
            // Although the names say 90To70, this branch covers 70 through 89.
            val arr_redKnots = redKnotsLevel90To70
            val arr_greenKnots = greenKnotsLevel90To70
            val arr_blueKnots = blueKnotsLevel90To70

            // These curves sit closer to the identity line y = x than the level-100 set. For
            // example, the red x of 0 maps to 15 here instead of 25.
            return FilterOpacity.getEarlyBirdFilter(arr_redKnots, arr_greenKnots, arr_blueKnots)

        } else if (opacityLevel < 70 && opacityLevel >= 50) {

            // This branch covers 50 through 69.
            val arr_redKnots = redKnotsLevel70To50
            val arr_greenKnots = greenKnotsLevel70To50
            val arr_blueKnots = blueKnotsLevel70To50

            return FilterOpacity.getEarlyBirdFilter(arr_redKnots, arr_greenKnots, arr_blueKnots)

        } else if (opacityLevel < 50 && opacityLevel >= 30) {

            // This branch covers 30 through 49. Its red and blue curves are nearly identity apart
            // from a few knots.
            val arr_redKnots = redKnotsLevel50To30
            val arr_greenKnots = greenKnotsLevel50To30
            val arr_blueKnots = blueKnotsLevel50To30

            return FilterOpacity.getEarlyBirdFilter(arr_redKnots, arr_greenKnots, arr_blueKnots)

        } else if (opacityLevel < 30 && opacityLevel >= 0) {//if less opacity level than 30, dont change any parameter
            // The three nulls are passed straight to getEarlyBirdFilter, which decides how a null
            // curve is handled.
            return FilterOpacity.getEarlyBirdFilter(null, null, null)
        }
        // Returned only for levels outside 0 to 100.
        return null
    }


    /**
     * Gets red knots level 100.
     *
     * @return the red knots level 100
     */
    val redKnotsLevel100: Array<Point>
        get() = arrayOf(//Red
                Point(0f, 25f),
                Point(45f, 80f),
                Point(85f, 135f),
                Point(120f, 180f),
                Point(230f, 240f),
                Point(255f, 255f)
        )

    /**
     * Gets red knots level 90 to 70.
     *
     * @return the red knots level 90 to 70
     */
    val redKnotsLevel90To70: Array<Point>
        get() = arrayOf(//Red
                Point(0f, 15f),
                Point(45f, 70f),
                Point(85f, 125f),
                Point(120f, 170f),
                Point(230f, 230f),
                Point(255f, 255f)
        )

    /**
     * Gets red knots level 70 to 50.
     *
     * @return the red knots level 70 to 50
     */
    val redKnotsLevel70To50: Array<Point>
        get() = arrayOf(//Red
                Point(0f, 10f),
                Point(45f, 55f),
                Point(85f, 100f),
                Point(120f, 160f),
                Point(230f, 230f),
                Point(255f, 255f)
        )

    /**
     * Gets red knots level 50 to 30.
     *
     * @return the red knots level 50 to 30
     */
    val redKnotsLevel50To30: Array<Point>
        get() = arrayOf(//Red
                Point(0f, 0f),
                Point(45f, 45f),
                Point(85f, 90f),
                Point(120f, 130f),
                Point(230f, 230f),
                Point(255f, 255f)
        )

    /**
     * Gets red knots level 60 to 50.
     *
     * @return the red knots level 60 to 50
     */
    val redKnotsLevel60To50: Array<Point>
        get() = arrayOf(//Red
                Point(0f, 13f),
                Point(45f, 62f),
                Point(85f, 113f),
                Point(120f, 154f),
                Point(230f, 236f),
                Point(255f, 255f)
        )

    /**
     * Gets red knots level 50 to 40.
     *
     * @return the red knots level 50 to 40
     */
    val redKnotsLevel50To40: Array<Point>
        get() = arrayOf(//Red
                Point(0f, 10f),
                Point(45f, 58f),
                Point(85f, 108f),
                Point(120f, 147f),
                Point(230f, 235f),
                Point(255f, 255f)
        )

    /**
     * Gets red knots level 40 to 30.
     *
     * @return the red knots level 40 to 30
     */
    val redKnotsLevel40To30: Array<Point>
        get() = arrayOf(//Red
                Point(0f, 7f),
                Point(45f, 55f),
                Point(85f, 102f),
                Point(120f, 141f),
                Point(230f, 234f),
                Point(255f, 255f)
        )

    /**
     * Gets red knots level 30 to 20.
     *
     * @return the red knots level 30 to 20
     */
    val redKnotsLevel30To20: Array<Point>
        get() = arrayOf(//Red
                Point(0f, 4f),
                Point(45f, 51f),
                Point(85f, 97f),
                Point(120f, 134f),
                Point(230f, 233f),
                Point(255f, 255f)
        )

    /**
     * Gets red knots level 20 to 10.
     *
     * @return the red knots level 20 to 10
     */
    val redKnotsLevel20To10: Array<Point>
        get() = arrayOf(//Red
                Point(0f, 1f),
                Point(45f, 48f),
                Point(85f, 91f),
                Point(120f, 128f),
                Point(230f, 232f),
                Point(255f, 255f)
        )

    /**
     * Gets red knots level 10 to 0.
     *
     * @return the red knots level 10 to 0
     */
    val redKnotsLevel10To0: Array<Point>
        get() = arrayOf(//Red
                Point(0f, 0f),
                Point(45f, 45f),
                Point(85f, 85f),
                Point(120f, 120f),
                Point(230f, 230f),
                Point(255f, 255f)
        )

    /**
     * Gets green knots level 100.
     *
     * @return the green knots level 100
     */
    val greenKnotsLevel100: Array<Point>
        get() = arrayOf(//Green
                Point(0f, 0f),
                Point(40f, 55f),
                Point(88f, 112f),
                Point(132f, 172f),
                Point(168f, 198f),
                Point(215f, 218f),
                Point(255f, 240f)
        )

    /**
     * Gets green knots level 90 to 70.
     *
     * @return the green knots level 90 to 70
     */
    val greenKnotsLevel90To70: Array<Point>
        get() = arrayOf(//Green
                Point(0f, 0f),
                Point(40f, 45f),
                Point(88f, 100f),
                Point(132f, 152f),
                Point(168f, 188f),
                Point(215f, 215f),
                Point(255f, 250f)
        )

    /**
     * Gets green knots level 70 to 50.
     *
     * @return the green knots level 70 to 50
     */
    val greenKnotsLevel70To50: Array<Point>
        get() = arrayOf(//Green
                Point(0f, 0f),
                Point(40f, 40f),
                Point(88f, 90f),
                Point(132f, 142f),
                Point(168f, 178f),
                Point(215f, 215f),
                Point(255f, 255f)
        )

    /**
     * Gets green knots level 50 to 30.
     *
     * @return the green knots level 50 to 30
     */
    val greenKnotsLevel50To30: Array<Point>
        get() = arrayOf(//Green
                Point(0f, 0f),
                Point(40f, 40f),
                Point(88f, 80f),
                Point(132f, 132f),
                Point(168f, 168f),
                Point(215f, 215f),
                Point(255f, 255f)
        )

    /**
     * Gets green knots level 60 to 50.
     *
     * @return the green knots level 60 to 50
     */
    val greenKnotsLevel60To50: Array<Point>
        get() = arrayOf(//Green
                Point(0f, 0f),
                Point(40f, 47f),
                Point(88f, 100f),
                Point(132f, 152f),
                Point(168f, 182f),
                Point(215f, 215f),
                Point(255f, 248f)
        )

    /**
     * Gets green knots level 50 to 40.
     *
     * @return the green knots level 50 to 40
     */
    val greenKnotsLevel50To40: Array<Point>
        get() = arrayOf(//Green
                Point(0f, 0f),
                Point(40f, 45f),
                Point(88f, 97f),
                Point(132f, 147f),
                Point(168f, 178f),
                Point(215f, 215f),
                Point(255f, 250f)
        )

    /**
     * Gets green knots level 40 to 30.
     *
     * @return the green knots level 40 to 30
     */
    val greenKnotsLevel40To30: Array<Point>
        get() = arrayOf(//Green
                Point(0f, 0f),
                Point(40f, 43f),
                Point(88f, 94f),
                Point(132f, 142f),
                Point(168f, 174f),
                Point(215f, 215f),
                Point(255f, 252f)
        )

    /**
     * Gets green knots level 30 to 20.
     *
     * @return the green knots level 30 to 20
     */
    val greenKnotsLevel30To20: Array<Point>
        get() = arrayOf(//Green
                Point(0f, 0f),
                Point(40f, 42f),
                Point(88f, 91f),
                Point(132f, 172f),
                Point(168f, 198f),
                Point(215f, 215f),
                Point(255f, 254f)
        )

    /**
     * Gets green knots level 20 to 10.
     *
     * @return the green knots level 20 to 10
     */
    val greenKnotsLevel20To10: Array<Point>
        get() = arrayOf(//Green
                Point(0f, 0f),
                Point(40f, 41f),
                Point(88f, 86f),
                Point(132f, 134f),
                Point(168f, 170f),
                Point(215f, 215f),
                Point(255f, 255f)
        )

    /**
     * Gets green knots level 10 to 0.
     *
     * @return the green knots level 10 to 0
     */
    val greenKnotsLevel10To0: Array<Point>
        get() = arrayOf(//Green
                Point(0f, 0f),
                Point(40f, 40f),
                Point(88f, 88f),
                Point(132f, 132f),
                Point(168f, 168f),
                Point(215f, 215f),
                Point(255f, 255f)
        )

    /**
     * Gets blue knots level 100.
     *
     * @return the blue knots level 100
     */
    val blueKnotsLevel100: Array<Point>
        get() = arrayOf(//Blue
                Point(0f, 18f),
                Point(42f, 58f),
                Point(90f, 102f),
                Point(120f, 130f),
                Point(164f, 170f),
                Point(212f, 215f),
                Point(255f, 210f)
        )

    /**
     * Gets blue knots level 90 to 70.
     *
     * @return the blue knots level 90 to 70
     */
    val blueKnotsLevel90To70: Array<Point>
        get() = arrayOf(//Blue
                Point(0f, 10f),
                Point(42f, 48f),
                Point(90f, 90f),
                Point(120f, 120f),
                Point(164f, 160f),
                Point(212f, 200f),
                Point(255f, 230f)
        )

    /**
     * Gets blue knots level 70 to 50.
     *
     * @return the blue knots level 70 to 50
     */
    val blueKnotsLevel70To50: Array<Point>
        get() = arrayOf(//Blue
                Point(0f, 0f),
                Point(42f, 42f),
                Point(90f, 90f),
                Point(120f, 120f),
                Point(164f, 164f),
                Point(212f, 212f),
                Point(255f, 240f)
        )

    /**
     * Gets blue knots level 50 to 30.
     *
     * @return the blue knots level 50 to 30
     */
    val blueKnotsLevel50To30: Array<Point>
        get() = arrayOf(//Blue
                Point(0f, 0f),
                Point(42f, 42f),
                Point(90f, 90f),
                Point(120f, 120f),
                Point(164f, 164f),
                Point(212f, 212f),
                Point(255f, 250f)
        )

    /**
     * Gets blue knots level 60 to 50.
     *
     * @return the blue knots level 60 to 50
     */
    val blueKnotsLevel60To50: Array<Point>
        get() = arrayOf(//Blue
                Point(0f, 10f),
                Point(42f, 50f),
                Point(90f, 95f),
                Point(120f, 126f),
                Point(164f, 166f),
                Point(212f, 212f),
                Point(255f, 230f)
        )

    /**
     * Gets blue knots level 50 to 40.
     *
     * @return the blue knots level 50 to 40
     */
    val blueKnotsLevel50To40: Array<Point>
        get() = arrayOf(//Blue
                Point(0f, 8f),
                Point(42f, 48f),
                Point(90f, 94f),
                Point(120f, 125f),
                Point(164f, 165f),
                Point(212f, 212f),
                Point(255f, 235f)
        )

    /**
     * Gets blue knots level 40 to 30.
     *
     * @return the blue knots level 40 to 30
     */
    val blueKnotsLevel40To30: Array<Point>
        get() = arrayOf(//Blue
                Point(0f, 6f),
                Point(42f, 46f),
                Point(90f, 93f),
                Point(120f, 124f),
                Point(164f, 164f),
                Point(212f, 212f),
                Point(255f, 240f)
        )

    /**
     * Gets blue knots level 30 to 20.
     *
     * @return the blue knots level 30 to 20
     */
    val blueKnotsLevel30To20: Array<Point>
        get() = arrayOf(//Blue
                Point(0f, 4f),
                Point(42f, 44f),
                Point(90f, 92f),
                Point(120f, 123f),
                Point(164f, 164f),
                Point(212f, 212f),
                Point(255f, 245f)
        )

    /**
     * Gets blue knots level 20 to 10.
     *
     * @return the blue knots level 20 to 10
     */
    val blueKnotsLevel20To10: Array<Point>
        get() = arrayOf(//Blue
                Point(0f, 2f),
                Point(42f, 43f),
                Point(90f, 91f),
                Point(120f, 122f),
                Point(164f, 164f),
                Point(212f, 212f),
                Point(255f, 250f)
        )

    /**
     * Gets blue knots level 10 to 0.
     *
     * @return the blue knots level 10 to 0
     */
    val blueKnotsLevel10To0: Array<Point>
        get() = arrayOf(//Blue
                Point(0f, 0f),
                Point(42f, 42f),
                Point(90f, 90f),
                Point(120f, 120f),
                Point(164f, 164f),
                Point(212f, 212f),
                Point(255f, 255f)
        )
}
