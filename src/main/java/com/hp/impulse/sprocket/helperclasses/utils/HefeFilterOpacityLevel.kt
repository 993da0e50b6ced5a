/*
 * Turns an opacity level from 0 to 100 into a Filter by picking one of ten bands and passing that
 * band's red, green and blue knot arrays, plus a band-specific integer, to
 * FilterOpacity.getHefeFilter. Each Point pairs an x with a y, both in 0..255. From the top band
 * to the bottom band, the knots move step by step toward the line y = x, which they reach in the
 * lowest band. The getters build a new array on every call and the object keeps no state, so no
 * call order is required. Levels outside 0..100 produce null.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context
import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter

/**
 * Has no fields of its own; each function only builds and returns values.
 */
object HefeFilterOpacityLevel {

    /**
     * Get Filter Matrix corresponding to the Opacity Level Selected
     * @param opacityLevel : Selected Opacity level
     * @param mContext : Context
     */
    fun setSelectedOpacityLevel(opacityLevel: Int, mContext: Context?): Filter? {
        // A level falls into the first band whose lower bound it reaches. So 95 and 100 both use
        // the Level100 sets, 89 uses the 90To80 sets, and 0 through 9 use the 10To0 sets. The
        // context is passed through unchanged. The trailing integer drops by 25 per band from 200
        // to 25, then becomes 20 and finally 0 in the last two bands.
        return if (opacityLevel <= 100 && opacityLevel >= 90) {
            FilterOpacity.getHefeFilter(mContext, getRedKnotsLevel100(), getGreenKnotsLevel100(), getBlueKnotsLevel100(), 200)
        } else if (opacityLevel < 90 && opacityLevel >= 80) {
            FilterOpacity.getHefeFilter(mContext, getRedKnotsLevel90To80(), getGreenKnotsLevel90To80(), getBlueKnotsLevel90To80(), 175)
        } else if (opacityLevel < 80 && opacityLevel >= 70) {
            FilterOpacity.getHefeFilter(mContext, getRedKnotsLevel80To70(), getGreenKnotsLevel80To70(), getBlueKnotsLevel80To70(), 150)
        } else if (opacityLevel < 70 && opacityLevel >= 60) {
            FilterOpacity.getHefeFilter(mContext, getRedKnotsLevel70To60(), getGreenKnotsLevel70To60(), getBlueKnotsLevel70To60(), 125)
        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            FilterOpacity.getHefeFilter(mContext, getRedKnotsLevel60To50(), getGreenKnotsLevel60To50(), getBlueKnotsLevel60To50(), 100)
        } else if (opacityLevel < 50 && opacityLevel >= 40) {
            FilterOpacity.getHefeFilter(mContext, getRedKnotsLevel50To40(), getGreenKnotsLevel50To40(), getBlueKnotsLevel50To40(), 75)
        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            FilterOpacity.getHefeFilter(mContext, getRedKnotsLevel40To30(), getGreenKnotsLevel40To30(), getBlueKnotsLevel40To30(), 50)
        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            FilterOpacity.getHefeFilter(mContext, getRedKnotsLevel30To20(), getGreenKnotsLevel30To20(), getBlueKnotsLevel30To20(), 25)
        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            FilterOpacity.getHefeFilter(mContext, getRedKnotsLevel20To10(), getGreenKnotsLevel20To10(), getBlueKnotsLevel20To10(), 20)
        } else if (opacityLevel < 10 && opacityLevel >= 0) {
            FilterOpacity.getHefeFilter(mContext, getRedKnotsLevel10To0(), getGreenKnotsLevel10To0(), getBlueKnotsLevel10To0(), 0)
        } else {
            // Levels above 100 or below 0 match no band. They return null without calling
            // getHefeFilter, so callers must be ready for a null Filter.
            null
        }
    }

    /**
     * The red sets keep (0,0) and (255,255) fixed and keep the inner x positions at 60 and 130;
     * only the inner y values change from band to band. In this band, y sits 5 below x at 60 and
     * 25 above x at 130.
     */
    fun getRedKnotsLevel100(): Array<Point?> {
        // Every slot of the size-4 array is filled before returning, so callers get no null
        // entries despite the Point? type. If a knot is added, both the size and the assignments
        // must change together.
        val red = arrayOfNulls<Point>(4)
        red[0] = Point(0f, 0f)
        red[1] = Point(60f, 55f)
        red[2] = Point(130f, 155f)
        red[3] = Point(255f, 255f)
        return red
    }

    /**
     * Used for levels 80 through 89. Compared with Level100, the y at 60 rises by 1 (55 to 56) and
     * the y at 130 falls by 3 (155 to 152). The bands below repeat this step.
     */
    fun getRedKnotsLevel90To80(): Array<Point?> {
        val red = arrayOfNulls<Point>(4)
        red[0] = Point(0f, 0f)
        red[1] = Point(60f, 56f)
        red[2] = Point(130f, 152f)
        red[3] = Point(255f, 255f)
        return red
    }

    fun getRedKnotsLevel80To70(): Array<Point?> {
        val red = arrayOfNulls<Point>(4)
        red[0] = Point(0f, 0f)
        red[1] = Point(60f, 57f)
        red[2] = Point(130f, 149f)
        red[3] = Point(255f, 255f)
        return red
    }

    fun getRedKnotsLevel70To60(): Array<Point?> {
        val red = arrayOfNulls<Point>(4)
        red[0] = Point(0f, 0f)
        red[1] = Point(60f, 58f)
        red[2] = Point(130f, 146f)
        red[3] = Point(255f, 255f)
        return red
    }

    fun getRedKnotsLevel60To50(): Array<Point?> {
        val red = arrayOfNulls<Point>(4)
        red[0] = Point(0f, 0f)
        red[1] = Point(60f, 59f)
        red[2] = Point(130f, 143f)
        red[3] = Point(255f, 255f)
        return red
    }

    /**
     * From this band down, the y at 60 stays at 60. Only the y at 130 keeps falling by 3 per band:
     * 140 here, then 137, 134 and 131.
     */
    fun getRedKnotsLevel50To40(): Array<Point?> {
        val red = arrayOfNulls<Point>(4)
        red[0] = Point(0f, 0f)
        red[1] = Point(60f, 60f)
        red[2] = Point(130f, 140f)
        red[3] = Point(255f, 255f)
        return red
    }

    fun getRedKnotsLevel40To30(): Array<Point?> {
        val red = arrayOfNulls<Point>(4)
        red[0] = Point(0f, 0f)
        red[1] = Point(60f, 60f)
        red[2] = Point(130f, 137f)
        red[3] = Point(255f, 255f)
        return red
    }

    fun getRedKnotsLevel30To20(): Array<Point?> {
        val red = arrayOfNulls<Point>(4)
        red[0] = Point(0f, 0f)
        red[1] = Point(60f, 60f)
        red[2] = Point(130f, 134f)
        red[3] = Point(255f, 255f)
        return red
    }

    fun getRedKnotsLevel20To10(): Array<Point?> {
        val red = arrayOfNulls<Point>(4)
        red[0] = Point(0f, 0f)
        red[1] = Point(60f, 60f)
        red[2] = Point(130f, 131f)
        red[3] = Point(255f, 255f)
        return red
    }

    /**
     * All four red knots lie on y = x. The y at 130 falls by only 1 here (131 to 130) instead of
     * 3.
     */
    fun getRedKnotsLevel10To0(): Array<Point?> {
        val red = arrayOfNulls<Point>(4)
        red[0] = Point(0f, 0f)
        red[1] = Point(60f, 60f)
        red[2] = Point(130f, 130f)
        red[3] = Point(255f, 255f)
        return red
    }

    /**
     * The green sets keep (0,0), (125,125) and (255,255) fixed and move only the knot at x = 65.
     * Its y climbs by 3 per band, from 40 here through 43, 46 and so on up to 64, then reaches 65
     * in the last band.
     */
    fun getGreenKnotsLevel100(): Array<Point?> {
        val green = arrayOfNulls<Point>(4)
        green[0] = Point(0f, 0f)
        green[1] = Point(65f, 40f)
        green[2] = Point(125f, 125f)
        green[3] = Point(255f, 255f)
        return green
    }

    fun getGreenKnotsLevel90To80(): Array<Point?> {
        val green = arrayOfNulls<Point>(4)
        green[0] = Point(0f, 0f)
        green[1] = Point(65f, 43f)
        green[2] = Point(125f, 125f)
        green[3] = Point(255f, 255f)
        return green
    }

    fun getGreenKnotsLevel80To70(): Array<Point?> {
        val green = arrayOfNulls<Point>(4)
        green[0] = Point(0f, 0f)
        green[1] = Point(65f, 46f)
        green[2] = Point(125f, 125f)
        green[3] = Point(255f, 255f)
        return green
    }

    fun getGreenKnotsLevel70To60(): Array<Point?> {
        val green = arrayOfNulls<Point>(4)
        green[0] = Point(0f, 0f)
        green[1] = Point(65f, 49f)
        green[2] = Point(125f, 125f)
        green[3] = Point(255f, 255f)
        return green
    }

    fun getGreenKnotsLevel60To50(): Array<Point?> {
        val green = arrayOfNulls<Point>(4)
        green[0] = Point(0f, 0f)
        green[1] = Point(65f, 52f)
        green[2] = Point(125f, 125f)
        green[3] = Point(255f, 255f)
        return green
    }

    fun getGreenKnotsLevel50To40(): Array<Point?> {
        val green = arrayOfNulls<Point>(4)
        green[0] = Point(0f, 0f)
        green[1] = Point(65f, 55f)
        green[2] = Point(125f, 125f)
        green[3] = Point(255f, 255f)
        return green
    }

    fun getGreenKnotsLevel40To30(): Array<Point?> {
        val green = arrayOfNulls<Point>(4)
        green[0] = Point(0f, 0f)
        green[1] = Point(65f, 58f)
        green[2] = Point(125f, 125f)
        green[3] = Point(255f, 255f)
        return green
    }

    fun getGreenKnotsLevel30To20(): Array<Point?> {
        val green = arrayOfNulls<Point>(4)
        green[0] = Point(0f, 0f)
        green[1] = Point(65f, 61f)
        green[2] = Point(125f, 125f)
        green[3] = Point(255f, 255f)
        return green
    }

    fun getGreenKnotsLevel20To10(): Array<Point?> {
        val green = arrayOfNulls<Point>(4)
        green[0] = Point(0f, 0f)
        green[1] = Point(65f, 64f)
        green[2] = Point(125f, 125f)
        green[3] = Point(255f, 255f)
        return green
    }

    /**
     * Every green knot lies on y = x, matching the red and blue sets of the same band.
     */
    fun getGreenKnotsLevel10To0(): Array<Point?> {
        val green = arrayOfNulls<Point>(4)
        green[0] = Point(0f, 0f)
        green[1] = Point(65f, 65f)
        green[2] = Point(125f, 125f)
        green[3] = Point(255f, 255f)
        return green
    }

    /**
     * Blue uses five knots, one more than red or green, at fixed x positions 0, 65, 125, 170 and
     * 255. In this band the last knot is (255,240), so the top end sits 15 below 255 instead of
     * being pinned there as in the red and green sets.
     */
    fun getBlueKnotsLevel100(): Array<Point?> {
        // Sized 5 to hold the extra knot at x = 170. Each slot is assigned before returning.
        val blue = arrayOfNulls<Point>(5)
        blue[0] = Point(0f, 0f)
        blue[1] = Point(65f, 30f)
        blue[2] = Point(125f, 105f)
        blue[3] = Point(170f, 165f)
        blue[4] = Point(255f, 240f)
        return blue
    }

    /**
     * One band down from Level100, the y values rise by 4 at 65 (30 to 34), by 2 at 125 (105 to
     * 107), by 1 at 170 (165 to 166) and by 2 at 255 (240 to 242).
     */
    fun getBlueKnotsLevel90To80(): Array<Point?> {
        val blue = arrayOfNulls<Point>(5)
        blue[0] = Point(0f, 0f)
        blue[1] = Point(65f, 34f)
        blue[2] = Point(125f, 107f)
        blue[3] = Point(170f, 166f)
        blue[4] = Point(255f, 242f)
        return blue
    }

    fun getBlueKnotsLevel80To70(): Array<Point?> {
        val blue = arrayOfNulls<Point>(5)
        blue[0] = Point(0f, 0f)
        blue[1] = Point(65f, 38f)
        blue[2] = Point(125f, 109f)
        blue[3] = Point(170f, 167f)
        blue[4] = Point(255f, 244f)
        return blue
    }

    fun getBlueKnotsLevel70To60(): Array<Point?> {
        val blue = arrayOfNulls<Point>(5)
        blue[0] = Point(0f, 0f)
        blue[1] = Point(65f, 42f)
        blue[2] = Point(125f, 111f)
        blue[3] = Point(170f, 168f)
        blue[4] = Point(255f, 246f)
        return blue
    }

    fun getBlueKnotsLevel60To50(): Array<Point?> {
        val blue = arrayOfNulls<Point>(5)
        blue[0] = Point(0f, 0f)
        blue[1] = Point(65f, 46f)
        blue[2] = Point(125f, 113f)
        blue[3] = Point(170f, 169f)
        blue[4] = Point(255f, 248f)
        return blue
    }

    /**
     * At this band the knot at 170 reaches (170,170) and stays there in every lower band. The y at
     * 65 keeps rising by 4 per band (50, 54, 58, 62) until its final step of 3 to 65. The y at 255
     * climbs 250, 252, 253, 254 and then 255.
     */
    fun getBlueKnotsLevel50To40(): Array<Point?> {
        val blue = arrayOfNulls<Point>(5)
        blue[0] = Point(0f, 0f)
        blue[1] = Point(65f, 50f)
        blue[2] = Point(125f, 115f)
        blue[3] = Point(170f, 170f)
        blue[4] = Point(255f, 250f)
        return blue
    }

    fun getBlueKnotsLevel40To30(): Array<Point?> {
        val blue = arrayOfNulls<Point>(5)
        blue[0] = Point(0f, 0f)
        blue[1] = Point(65f, 54f)
        blue[2] = Point(125f, 117f)
        blue[3] = Point(170f, 170f)
        blue[4] = Point(255f, 252f)
        return blue
    }

    fun getBlueKnotsLevel30To20(): Array<Point?> {
        val blue = arrayOfNulls<Point>(5)
        blue[0] = Point(0f, 0f)
        blue[1] = Point(65f, 58f)
        blue[2] = Point(125f, 119f)
        blue[3] = Point(170f, 170f)
        blue[4] = Point(255f, 253f)
        return blue
    }

    /**
     * The y at 125 moves by 3 here (119 to 122) instead of the 2 seen in the higher bands. It
     * moves by 3 again in the final band (122 to 125).
     */
    fun getBlueKnotsLevel20To10(): Array<Point?> {
        val blue = arrayOfNulls<Point>(5)
        blue[0] = Point(0f, 0f)
        blue[1] = Point(65f, 62f)
        blue[2] = Point(125f, 122f)
        blue[3] = Point(170f, 170f)
        blue[4] = Point(255f, 254f)
        return blue
    }

    /**
     * All five blue knots lie on y = x. Together with the matching red and green sets, this gives
     * the 0-through-9 band knots that all lie on the identity line.
     */
    fun getBlueKnotsLevel10To0(): Array<Point?> {
        val blue = arrayOfNulls<Point>(5)
        blue[0] = Point(0f, 0f)
        blue[1] = Point(65f, 65f)
        blue[2] = Point(125f, 125f)
        blue[3] = Point(170f, 170f)
        blue[4] = Point(255f, 255f)
        return blue
    }
}
