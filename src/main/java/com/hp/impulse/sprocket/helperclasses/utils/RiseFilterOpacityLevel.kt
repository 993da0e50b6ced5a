/*
 * Turns an integer level into a filter by choosing one of eleven fixed sets of red, green and blue
 * point tables and passing them, red first, to FilterOpacity.getRise1Filter. Only
 * setSelectedOpacityLevel branches; every get…Knots… method just builds a fresh array of Point
 * values on a 0–255 scale. Within one colour the x values are the same at every level and only the
 * y values change, sinking toward y equal to x as the level falls. The object holds no state, so
 * its methods can be called in any order.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter

/**
 * Each call rebuilds its arrays and Points, so a caller may change a returned array without
 * affecting later calls.
 */
object RiseFilterOpacityLevel {
    /**
     * Accepts levels 0 to 100 inclusive; anything else, such as 101 or -1, falls through to else
     * and yields null, so callers must handle a null filter. Each branch bounds the level on both
     * sides, so every value in range matches exactly one branch whatever the order. Bands are ten
     * wide except 65–69 and 60–64, which are five wide.
     */
    fun setSelectedOpacityLevel(opacityLevel: Int): Filter? {
        return when {
            // Levels 90 to 100 get the largest lift at the dark end: red and green start at y 25
            // and blue at 35 when x is 0.
            opacityLevel <= 100 && opacityLevel >= 90 -> FilterOpacity.getRise1Filter(
                getRedKnotsLevel100(),
                getGreenKnotsLevel100(),
                getBlueKnotsLevel100()
            )
            // Levels 80 to 89.
            opacityLevel < 90 && opacityLevel >= 80 -> FilterOpacity.getRise1Filter(
                getRedKnotsLevel90To80(), getGreenKnotsLevel90To80(),
                getBlueKnotsLevel90To80()
            )
            opacityLevel < 80 && opacityLevel >= 70 -> FilterOpacity.getRise1Filter(
                getRedKnotsLevel80To70(),
                getGreenKnotsLevel80To70(),
                getBlueKnotsLevel80To70()
            )
            // Only levels 65 to 69 reach these tables, because 60 to 64 are caught by the next
            // branch; for example 67 lands here.
            opacityLevel < 70 && opacityLevel >= 65 -> FilterOpacity.getRise1Filter(
                getRedKnotsLevel70To60(),
                getGreenKnotsLevel70To60(),
                getBlueKnotsLevel70To60()
            )
            // Levels 60 to 64, e.g. 62; red at x 0 gives 14 here, between the 16 of the band above
            // and the 13 of the band below.
            opacityLevel < 65 && opacityLevel >= 60 -> FilterOpacity.getRise1Filter(
                getRedKnotsLevel60To65(),
                getGreenKnotsLevel60To65(),
                getBlueKnotsLevel60To65()
            )
            // Levels 50 to 59 use the 65To50 tables; e.g. 55 lands here.
            opacityLevel < 60 && opacityLevel >= 50 -> FilterOpacity.getRise1Filter(
                getRedKnotsLevel65To50(),
                getGreenKnotsLevel65To50(),
                getBlueKnotsLevel65To50()
            )
            // Levels 40 to 49.
            opacityLevel < 50 && opacityLevel >= 40 -> FilterOpacity.getRise1Filter(
                getRedKnotsLevel50To40(),
                getGreenKnotsLevel50To40(),
                getBlueKnotsLevel50To40()
            )
            opacityLevel < 40 && opacityLevel >= 30 -> FilterOpacity.getRise1Filter(
                getRedKnotsLevel40To30(),
                getGreenKnotsLevel40To30(),
                getBlueKnotsLevel40To30()
            )
            opacityLevel < 30 && opacityLevel >= 20 -> FilterOpacity.getRise1Filter(
                getRedKnotsLevel30To20(),
                getGreenKnotsLevel30To20(),
                getBlueKnotsLevel30To20()
            )
            // Levels 10 to 19, the last band whose points still lie above the diagonal.
            opacityLevel < 20 && opacityLevel >= 10 -> FilterOpacity.getRise1Filter(
                getRedKnotsLevel20To10(),
                getGreenKnotsLevel20To10(),
                getBlueKnotsLevel20To10()
            )
            // Levels 0 to 9 use tables whose y equals x at every point, so the three arrays passed
            // on are straight diagonal lines.
            opacityLevel < 10 && opacityLevel >= 0 -> FilterOpacity.getRise1Filter(
                getRedKnotsLevel10To0(),
                getGreenKnotsLevel10To0(),
                getBlueKnotsLevel10To0()
            )
            else -> null
        }
    }

     /**
      * Red tables all share the six x values 0, 30, 130, 170, 233 and 255. From this top set down,
      * the y at x 0 steps 25, 22, 19, 16, 14, 13, 10, 7, 4, 2, 0, while the points at 233 and 255
      * stay at y equal to x on every level.
      */
     fun getRedKnotsLevel100(): Array<Point> {
        return arrayOf(
            Point(0f, 25f),
            Point(30f, 70f),
            Point(130f, 192f),
            Point(170f, 200f),
            Point(233f, 233f),
            Point(255f, 255f)
        )
    }

     /**
      * Used for levels 80 to 89; every y is at or below the level-100 red value at the same x,
      * e.g. x 130 gives 185 against 192.
      */
     fun getRedKnotsLevel90To80(): Array<Point> {
        return arrayOf(
            Point(0f, 22f),
            Point(30f, 66f),
            Point(130f, 185f),
            Point(170f, 197f),
            Point(233f, 233f),
            Point(255f, 255f)
        )
    }

     /**
      * Used for levels 70 to 79; x 170 maps to 194, three below the 80–89 table.
      */
     fun getRedKnotsLevel80To70(): Array<Point> {
        return arrayOf(
            Point(0f, 19f),
            Point(30f, 61f),
            Point(130f, 178f),
            Point(170f, 194f),
            Point(233f, 233f),
            Point(255f, 255f)
        )
    }

     /**
      * Used only for levels 65 to 69; x 30 maps to 57, which is 27 above the diagonal.
      */
     fun getRedKnotsLevel70To60(): Array<Point> {
        return arrayOf(
            Point(0f, 16f),
            Point(30f, 57f),
            Point(130f, 171f),
            Point(170f, 191f),
            Point(233f, 233f),
            Point(255f, 255f)
        )
    }

     /**
      * Used for levels 60 to 64; x 130 maps to 167.
      */
     fun getRedKnotsLevel60To65(): Array<Point> {
        return arrayOf(
            Point(0f, 14f),
            Point(30f, 54f),
            Point(130f, 167f),
            Point(170f, 189f),
            Point(233f, 233f),
            Point(255f, 255f)
        )
    }

     /**
      * Used for levels 50 to 59; each y is only one to three below the 60–64 table, e.g. 164
      * against 167 at x 130.
      */
     fun getRedKnotsLevel65To50(): Array<Point> {
        return arrayOf(
            Point(0f, 13f),
            Point(30f, 52f),
            Point(130f, 164f),
            Point(170f, 188f),
            Point(233f, 233f),
            Point(255f, 255f)
        )
    }

     /**
      * Used for levels 40 to 49; x 0 maps to 10.
      */
     fun getRedKnotsLevel50To40(): Array<Point> {
        return arrayOf(
            Point(0f, 10f),
            Point(30f, 48f),
            Point(130f, 157f),
            Point(170f, 185f),
            Point(233f, 233f),
            Point(255f, 255f)
        )
    }

     /**
      * Used for levels 30 to 39; x 170 maps to 181, eleven above the diagonal.
      */
     fun getRedKnotsLevel40To30(): Array<Point> {
        return arrayOf(
            Point(0f, 7f),
            Point(30f, 43f),
            Point(130f, 150f),
            Point(170f, 181f),
            Point(233f, 233f),
            Point(255f, 255f)
        )
    }

     /**
      * Used for levels 20 to 29.
      */
     fun getRedKnotsLevel30To20(): Array<Point> {
        return arrayOf(
            Point(0f, 4f),
            Point(30f, 39f),
            Point(130f, 143f),
            Point(170f, 177f),
            Point(233f, 233f),
            Point(255f, 255f)
        )
    }

     /**
      * Used for levels 10 to 19; the largest lift left is 6, at x 130 mapping to 136.
      */
     fun getRedKnotsLevel20To10(): Array<Point> {
        return arrayOf(
            Point(0f, 2f),
            Point(30f, 34f),
            Point(130f, 136f),
            Point(170f, 173f),
            Point(233f, 233f),
            Point(255f, 255f)
        )
    }


     /**
      * Identity points where each y equals its x, so at levels 0 to 9 the red argument carries no
      * offset.
      */
     fun getRedKnotsLevel10To0(): Array<Point> {
        return arrayOf(
            Point(0f, 0f),
            Point(30f, 30f),
            Point(130f, 130f),
            Point(170f, 170f),
            Point(233f, 233f),
            Point(255f, 255f)
        )
    }

     /**
      * Returns the same six identity points as getRedKnotsLevel10To0, as a new array on each call.
      */
     fun getRedKnotsLevel20To0(): Array<Point> {
        return arrayOf(
            Point(0f, 0f),
            Point(30f, 30f),
            Point(130f, 130f),
            Point(170f, 170f),
            Point(233f, 233f),
            Point(255f, 255f)
        )
    }

    /*************************GREEN Curve*************/

     fun getGreenKnotsLevel100(): Array<Point> {
        // Green tables use seven x values, 0, 30, 65, 100, 152, 210 and 255, and on every level
        // the last point stays at 255. At level 100 the gap y minus x is 25 at x 0, 42 at 30, 53
        // at 65 and 58 at 100, then narrows to 43 at 152 and 20 at 210.
        return arrayOf(
            Point(0f, 25f),
            Point(30f, 72f),
            Point(65f, 118f),
            Point(100f, 158f),
            Point(152f, 195f),
            Point(210f, 230f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 80 to 89; x 100 maps to 152, six below the level-100 table.
      */
     fun getGreenKnotsLevel90To80(): Array<Point> {
        return arrayOf(
            Point(0f, 22f),
            Point(30f, 67f),
            Point(65f, 112f),
            Point(100f, 152f),
            Point(152f, 190f),
            Point(210f, 228f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 70 to 79; x 152 maps to 185.
      */
     fun getGreenKnotsLevel80To70(): Array<Point> {
        return arrayOf(
            Point(0f, 19f),
            Point(30f, 62f),
            Point(65f, 106f),
            Point(100f, 145f),
            Point(152f, 185f),
            Point(210f, 226f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 65 to 69 only.
      */
     fun getGreenKnotsLevel70To60(): Array<Point> {
        return arrayOf(
            Point(0f, 16f),
            Point(30f, 57f),
            Point(65f, 100f),
            Point(100f, 139f),
            Point(152f, 180f),
            Point(210f, 224f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 60 to 64; x 65 maps to 97.
      */
     fun getGreenKnotsLevel60To65(): Array<Point> {
        return arrayOf(
            Point(0f, 14f),
            Point(30f, 54f),
            Point(65f, 97f),
            Point(100f, 135f),
            Point(152f, 177f),
            Point(210f, 223f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 50 to 59.
      */
     fun getGreenKnotsLevel65To50(): Array<Point> {
        return arrayOf(
            Point(0f, 13f),
            Point(30f, 52f),
            Point(65f, 94f),
            Point(100f, 132f),
            Point(152f, 175f),
            Point(210f, 222f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 40 to 49; x 100 maps to 126.
      */
     fun getGreenKnotsLevel50To40(): Array<Point> {
        return arrayOf(
            Point(0f, 10f),
            Point(30f, 47f),
            Point(65f, 88f),
            Point(100f, 126f),
            Point(152f, 170f),
            Point(210f, 220f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 30 to 39.
      */
     fun getGreenKnotsLevel40To30(): Array<Point> {
        return arrayOf(
            Point(0f, 7f),
            Point(30f, 42f),
            Point(65f, 82f),
            Point(100f, 119f),
            Point(152f, 165f),
            Point(210f, 218f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 20 to 29; x 210 maps to 216.
      */
     fun getGreenKnotsLevel30To20(): Array<Point> {
        return arrayOf(
            Point(0f, 4f),
            Point(30f, 37f),
            Point(65f, 76f),
            Point(100f, 113f),
            Point(152f, 160f),
            Point(210f, 216f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 10 to 19; y at x 0 is 1 here, while the red and blue tables for the same band use 2
      * and 3.
      */
     fun getGreenKnotsLevel20To10(): Array<Point> {
        return arrayOf(
            Point(0f, 1f),
            Point(30f, 32f),
            Point(65f, 70f),
            Point(100f, 106f),
            Point(152f, 155f),
            Point(210f, 214f),
            Point(255f, 255f)
        )
    }

     /**
      * Identity points for levels 0 to 9.
      */
     fun getGreenKnotsLevel10To0(): Array<Point> {
        return arrayOf(
            Point(0f, 0f),
            Point(30f, 30f),
            Point(65f, 65f),
            Point(100f, 100f),
            Point(152f, 152f),
            Point(210f, 210f),
            Point(255f, 255f)
        )
    }

    /*************************Blue Curve*************/

     fun getBlueKnotsLevel100(): Array<Point> {
        // Blue tables use x values 0, 40, 82, 120, 175, 220 and 255. Unlike red and green, the
        // level-100 point at x 220 maps to 214, below the diagonal; that y climbs 215, 216, 217,
        // 218 and 219 through the next bands and stays at 220 from levels 40 to 49 down.
        return arrayOf(
            Point(0f, 35f),
            Point(40f, 75f),
            Point(82f, 124f),
            Point(120f, 162f),
            Point(175f, 188f),
            Point(220f, 214f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 80 to 89; x 0 maps to 31.
      */
     fun getBlueKnotsLevel90To80(): Array<Point> {
        return arrayOf(
            Point(0f, 31f),
            Point(40f, 71f),
            Point(82f, 120f),
            Point(120f, 158f),
            Point(175f, 186f),
            Point(220f, 215f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 70 to 79.
      */
     fun getBlueKnotsLevel80To70(): Array<Point> {
        return arrayOf(
            Point(0f, 27f),
            Point(40f, 67f),
            Point(82f, 115f),
            Point(120f, 153f),
            Point(175f, 184f),
            Point(220f, 216f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 65 to 69 only; x 120 maps to 149.
      */
     fun getBlueKnotsLevel70To60(): Array<Point> {
        return arrayOf(
            Point(0f, 23f),
            Point(40f, 63f),
            Point(82f, 111f),
            Point(120f, 149f),
            Point(175f, 182f),
            Point(220f, 217f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 60 to 64.
      */
     fun getBlueKnotsLevel60To65(): Array<Point> {
        return arrayOf(
            Point(0f, 21f),
            Point(40f, 61f),
            Point(82f, 108f),
            Point(120f, 146f),
            Point(175f, 181f),
            Point(220f, 218f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 50 to 59; x 175 maps to 180.
      */
     fun getBlueKnotsLevel65To50(): Array<Point> {
        return arrayOf(
            Point(0f, 19f),
            Point(40f, 59f),
            Point(82f, 106f),
            Point(120f, 144f),
            Point(175f, 180f),
            Point(220f, 219f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 40 to 49, the first band where x 220 maps back onto 220.
      */
     fun getBlueKnotsLevel50To40(): Array<Point> {
        return arrayOf(
            Point(0f, 15f),
            Point(40f, 55f),
            Point(82f, 102f),
            Point(120f, 140f),
            Point(175f, 178f),
            Point(220f, 220f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 30 to 39.
      */
     fun getBlueKnotsLevel40To30(): Array<Point> {
        return arrayOf(
            Point(0f, 11f),
            Point(40f, 51f),
            Point(82f, 97f),
            Point(120f, 135f),
            Point(175f, 177f),
            Point(220f, 220f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 20 to 29; x 82 maps to 92.
      */
     fun getBlueKnotsLevel30To20(): Array<Point> {
        return arrayOf(
            Point(0f, 7f),
            Point(40f, 47f),
            Point(82f, 92f),
            Point(120f, 130f),
            Point(175f, 176f),
            Point(220f, 220f),
            Point(255f, 255f)
        )
    }

     /**
      * Levels 10 to 19; from x 175 upward every point already equals its x.
      */
     fun getBlueKnotsLevel20To10(): Array<Point> {
        return arrayOf(
            Point(0f, 3f),
            Point(40f, 43f),
            Point(82f, 87f),
            Point(120f, 125f),
            Point(175f, 175f),
            Point(220f, 220f),
            Point(255f, 255f)
        )
    }

     /**
      * Identity points for levels 0 to 9.
      */
     fun getBlueKnotsLevel10To0(): Array<Point> {
        return arrayOf(
            Point(0f, 0f),
            Point(40f, 40f),
            Point(82f, 82f),
            Point(120f, 120f),
            Point(175f, 175f),
            Point(220f, 220f),
            Point(255f, 255f)
        )
    }
}
