/*
 * Converts an integer opacity level into red, green and blue curve knot tables and passes the
 * three tables to FilterOpacity.getRise1Filter, returning the Filter it gives back.
 * setSelectedOpacityLevel compares the level against twelve bands: 95 to 100, then 5-wide bands
 * down to 75, a 15-wide band 60 to 74, and 10-wide bands down to 0. Each band has its own trio of
 * getters. Moving down the bands, the tables step toward knots whose output equals their input,
 * and the 0 to 9 band is fully linear. No state is kept between calls, so the getters can be
 * called in any order.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter

/**
 * A singleton with no fields. Every member is public and depends only on its argument or on
 * literals, so calls from any thread see the same tables.
 */
object HudsonFilterOpacityLevel {

    // Builds the Hudson curve filter for the opacity band (0 to 100); returns null outside that range
    fun setSelectedOpacityLevel(opacityLevel: Int): Filter? {
        // Only a band branch assigns this. A level above 100 or below 0 matches no branch, so the
        // null set here is what gets returned.
        var dynamicHudsonFilter: Filter? = null

        // This is a standalone if, not the head of the else-if chain below. That is harmless,
        // because every later condition requires a value below 95, so a level from 95 to 100 never
        // reaches a second assignment. For example, 97 takes only this branch and skips the whole
        // chain.
        if (opacityLevel <= 100 && opacityLevel >= 95) {
            val combinedRedKnotsLevel95To100 = getRedKnotsLevel100()
            val combinedGreenKnotsLevel95To100 = getGreenKnotsLevel100()
            val combinedBlueKnotsLevel95To100 = getBlueKnotsLevel100()

            // The Level100 getters serve the whole 95 to 100 band, not just the value 100.
            dynamicHudsonFilter = FilterOpacity.getRise1Filter(combinedRedKnotsLevel95To100, combinedGreenKnotsLevel95To100, combinedBlueKnotsLevel95To100)
        }
        // Each band includes its lower bound and excludes its upper bound. So 90 lands here and 95
        // does not. Names such as 95To90 give the band edges, not two inclusive values.
        if (opacityLevel < 95 && opacityLevel >= 90) {
            val combinedRedKnotsLevel95To90 = getRedKnotsLevel95To90()
            val combinedGreenKnotsLevel95To90 = getGreenKnotsLevel95To90()
            val combinedBlueKnotsLevel95To90 = getBlueKnotsLevel95To90()

            dynamicHudsonFilter = FilterOpacity.getRise1Filter(combinedRedKnotsLevel95To90, combinedGreenKnotsLevel95To90, combinedBlueKnotsLevel95To90)
        } else if (opacityLevel < 90 && opacityLevel >= 85) {
            val combinedRedKnotsLevel90To85 = getRedKnotsLevel90To85()
            val combinedGreenKnotsLevel90To85 = getGreenKnotsLevel90To85()
            val combinedBlueKnotsLevel90To85 = getBlueKnotsLevel90To85()

            dynamicHudsonFilter = FilterOpacity.getRise1Filter(combinedRedKnotsLevel90To85, combinedGreenKnotsLevel90To85, combinedBlueKnotsLevel90To85)
        } else if (opacityLevel < 85 && opacityLevel >= 80) {
            val combinedRedKnotsLevel85To80 = getRedKnotsLevel85To80()
            val combinedGreenKnotsLevel85To80 = getGreenKnotsLevel85To80()
            val combinedBlueKnotsLevel85To80 = getBlueKnotsLevel85To80()

            dynamicHudsonFilter = FilterOpacity.getRise1Filter(combinedRedKnotsLevel85To80, combinedGreenKnotsLevel85To80, combinedBlueKnotsLevel85To80)
        } else if (opacityLevel < 80 && opacityLevel >= 75) {
            val combinedRedKnotsLevel80To75 = getRedKnotsLevel80To75()
            val combinedGreenKnotsLevel80To75 = getGreenKnotsLevel80To75()
            val combinedBlueKnotsLevel80To75 = getBlueKnotsLevel80To75()

            dynamicHudsonFilter = FilterOpacity.getRise1Filter(combinedRedKnotsLevel80To75, combinedGreenKnotsLevel80To75, combinedBlueKnotsLevel80To75)
        } else if (opacityLevel < 75 && opacityLevel >= 60) {
            val combinedRedKnotsLevel75To60 = getRedKnotsLevel75To60()
            val combinedGreenKnotsLevel75To60 = getGreenKnotsLevel75To60()
            val combinedBlueKnotsLevel75To60 = getBlueKnotsLevel75To60()

            dynamicHudsonFilter = FilterOpacity.getRise1Filter(combinedRedKnotsLevel75To60, combinedGreenKnotsLevel75To60, combinedBlueKnotsLevel75To60)
        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            val combinedRedKnotsLevel60To50 = getRedKnotsLevel60To50()
            val combinedGreenKnotsLevel60To50 = getGreenKnotsLevel60To50()
            val combinedBlueKnotsLevel60To50 = getBlueKnotsLevel60To50()

            dynamicHudsonFilter = FilterOpacity.getRise1Filter(combinedRedKnotsLevel60To50, combinedGreenKnotsLevel60To50, combinedBlueKnotsLevel60To50)
        } else if (opacityLevel < 50 && opacityLevel >= 40) {
            val combinedRedKnotsLevel50To40 = getRedKnotsLevel50To40()
            val combinedGreenKnotsLevel50To40 = getGreenKnotsLevel50To40()
            val combinedBlueKnotsLevel50To40 = getBlueKnotsLevel50To40()

            dynamicHudsonFilter = FilterOpacity.getRise1Filter(combinedRedKnotsLevel50To40, combinedGreenKnotsLevel50To40, combinedBlueKnotsLevel50To40)
        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            val combinedRedKnotsLevel40To30 = getRedKnotsLevel40To30()
            val combinedGreenKnotsLevel40To30 = getGreenKnotsLevel40To30()
            val combinedBlueKnotsLevel40To30 = getBlueKnotsLevel40To30()

            dynamicHudsonFilter = FilterOpacity.getRise1Filter(combinedRedKnotsLevel40To30, combinedGreenKnotsLevel40To30, combinedBlueKnotsLevel40To30)
        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            val combinedRedKnotsLevel30To20 = getRedKnotsLevel30To20()
            val combinedGreenKnotsLevel30To20 = getGreenKnotsLevel30To20()
            val combinedBlueKnotsLevel30To20 = getBlueKnotsLevel30To20()

            dynamicHudsonFilter = FilterOpacity.getRise1Filter(combinedRedKnotsLevel30To20, combinedGreenKnotsLevel30To20, combinedBlueKnotsLevel30To20)
        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            val combinedRedKnotsLevel20To10 = getRedKnotsLevel20To10()
            val combinedGreenKnotsLevel20To10 = getGreenKnotsLevel20To10()
            val combinedBlueKnotsLevel20To10 = getBlueKnotsLevel20To10()

            dynamicHudsonFilter = FilterOpacity.getRise1Filter(combinedRedKnotsLevel20To10, combinedGreenKnotsLevel20To10, combinedBlueKnotsLevel20To10)
        } else if (opacityLevel < 10 && opacityLevel >= 0) {
            val combinedRedKnotsLevel10To0 = getRedKnotsLevel10To0()
            val combinedGreenKnotsLevel10To0 = getGreenKnotsLevel10To0()
            val combinedBlueKnotsLevel10To0 = getBlueKnotsLevel10To0()

            dynamicHudsonFilter = FilterOpacity.getRise1Filter(combinedRedKnotsLevel10To0, combinedGreenKnotsLevel10To0, combinedBlueKnotsLevel10To0)
        }

        // The result is either the object returned by getRise1Filter for the matched band, or null
        // when no band matched.
        return dynamicHudsonFilter
    }

    /**
     * All twelve red tables share the same seven knot inputs: 0, 42, 85, 142, 170, 215 and 255.
     * Only the outputs change between bands, and the 255 knot maps to 255 in every red table. In
     * this top band, input 0 is raised to 35.
     */
    fun getRedKnotsLevel100(): Array<Point?> {
        // arrayOf allocates a new array on each call. A caller that changes an element therefore
        // leaves the tables of later calls untouched. The type allows null, but every entry here
        // is a Point.
        val redKnots = arrayOf<Point?>(
                // 100 to 95 Resolution
                Point(0f, 35f),
                Point(42f, 68f),
                Point(85f, 115f),
                Point(142f, 165f),
                Point(170f, 200f),
                Point(215f, 228f),
                Point(255f, 255f))
        return redKnots
    }

    /**
     * Moving down the bands, the red output at input 0 falls by 3 per band (35, 32, 29 … 8), then
     * to 4 and finally 0. The interior knots fall by 0 to 4 per band, for example input 42 goes
     * 68, 66, 64 … 50, 46, 42.
     */
    fun getRedKnotsLevel95To90(): Array<Point?> {
        val redKnots = arrayOf<Point?>(
                // 95 to 90 Resolution
                Point(0f, 32f),
                Point(42f, 66f),
                Point(85f, 112f),
                Point(142f, 163f),
                Point(170f, 197f),
                Point(215f, 227f),
                Point(255f, 255f))
        return redKnots
    }

    fun getRedKnotsLevel90To85(): Array<Point?> {
        val redKnots = arrayOf<Point?>(
                // 90 to 85 Resolution
                Point(0f, 29f),
                Point(42f, 64f),
                Point(85f, 109f),
                Point(142f, 161f),
                Point(170f, 194f),
                Point(215f, 226f),
                Point(255f, 255f))
        return redKnots
    }

    fun getRedKnotsLevel85To80(): Array<Point?> {
        val redKnots = arrayOf<Point?>(
                // 85 to 80 Resolution
                Point(0f, 26f),
                Point(42f, 62f),
                Point(85f, 106f),
                Point(142f, 159f),
                Point(170f, 191f),
                Point(215f, 225f),
                Point(255f, 255f))
        return redKnots
    }

    fun getRedKnotsLevel80To75(): Array<Point?> {
        val redKnots = arrayOf<Point?>(
                // 80 to 75 Resolution
                Point(0f, 23f),
                Point(42f, 60f),
                Point(85f, 103f),
                Point(142f, 157f),
                Point(170f, 188f),
                Point(215f, 224f),
                Point(255f, 255f))
        return redKnots
    }

    /**
     * This table is the one used by the wide 60 to 74 band. Its values still sit one 3-step below
     * the 80To75 table at input 0 (23 to 20), like the 5-wide bands above.
     */
    fun getRedKnotsLevel75To60(): Array<Point?> {
        val redKnots = arrayOf<Point?>(
                // 75 to 60 Resolution
                Point(0f, 20f),
                Point(42f, 58f),
                Point(85f, 100f),
                Point(142f, 155f),
                Point(170f, 185f),
                Point(215f, 223f),
                Point(255f, 255f))
        return redKnots
    }

    fun getRedKnotsLevel60To50(): Array<Point?> {
        val redKnots = arrayOf<Point?>(
                // 60 to 50 Resolution
                Point(0f, 17f),
                Point(42f, 56f),
                Point(85f, 97f),
                Point(142f, 153f),
                Point(170f, 182f),
                Point(215f, 222f),
                Point(255f, 255f))
        return redKnots
    }

    /**
     * Sits midway through the red progression. Input 0 maps to 14, and input 215 maps to 221,
     * still only 6 above its input.
     */
    fun getRedKnotsLevel50To40(): Array<Point?> {
        val redKnots = arrayOf<Point?>(
                // 50 to 40 Resolution
                Point(0f, 14f),
                Point(42f, 54f),
                Point(85f, 94f),
                Point(142f, 151f),
                Point(170f, 179f),
                Point(215f, 221f),
                Point(255f, 255f))
        return redKnots
    }

    fun getRedKnotsLevel40To30(): Array<Point?> {
        val redKnots = arrayOf<Point?>(
                // 40 to 30 Resolution
                Point(0f, 11f),
                Point(42f, 52f),
                Point(85f, 91f),
                Point(142f, 149f),
                Point(170f, 176f),
                Point(215f, 220f),
                Point(255f, 255f))
        return redKnots
    }

    fun getRedKnotsLevel30To20(): Array<Point?> {
        val redKnots = arrayOf<Point?>(
                // 30 to 20 Resolution
                Point(0f, 8f),
                Point(42f, 50f),
                Point(85f, 88f),
                Point(142f, 147f),
                Point(170f, 173f),
                Point(215f, 219f),
                Point(255f, 255f))
        return redKnots
    }

    /**
     * Here the knots at inputs 85 and 170 already equal their inputs. The 10To0 table keeps them
     * there, so between these two tables only the other knots change.
     */
    fun getRedKnotsLevel20To10(): Array<Point?> {
        val redKnots = arrayOf<Point?>(
                // 20 to 10 Resolution
                Point(0f, 4f),
                Point(42f, 46f),
                Point(85f, 85f),
                Point(142f, 145f),
                Point(170f, 170f),
                Point(215f, 218f),
                Point(255f, 255f))
        return redKnots
    }

    /**
     * Every output equals its input, so each red knot lies on the line y = x. The inline comment
     * calls this the linear level.
     */
    fun getRedKnotsLevel10To0(): Array<Point?> {
        val redKnots = arrayOf<Point?>(

                // 10 to 0 Level
                // Linear Level
                Point(0f, 0f),
                Point(42f, 42f),
                Point(85f, 85f),
                Point(142f, 142f),
                Point(170f, 170f),
                Point(215f, 215f),
                Point(255f, 255f))
        return redKnots
    }

    /**
     * Green uses six knots at inputs 0, 45, 102, 140, 192 and 255, a different set from red. In
     * every green table the endpoints stay at (0, 0) and (255, 255), so only the four interior
     * knots vary. Here input 102 maps to 135.
     */
    fun getGreenKnotsLevel100(): Array<Point?> {
        val greenKnots = arrayOf<Point?>(
                // 100 to 95 Resolution
                Point(0f, 0f),
                Point(45f, 60f),
                Point(102f, 135f),
                Point(140f, 182f),
                Point(192f, 215f),
                Point(255f, 255f))
        return greenKnots
    }

    /**
     * Across the bands, input 45 falls by 1 per band from 60 to 53, then by 2 to 45. Input 102
     * falls by exactly 3 per band, from 135 to 102. Input 140 falls by 4 per band down to 142,
     * then by 2 to 140.
     */
    fun getGreenKnotsLevel95To90(): Array<Point?> {
        val greenKnots = arrayOf<Point?>(
                // 95 to 90 Resolution
                Point(0f, 0f),
                Point(45f, 59f),
                Point(102f, 132f),
                Point(140f, 178f),
                Point(192f, 213f),
                Point(255f, 255f))
        return greenKnots
    }

    fun getGreenKnotsLevel90To85(): Array<Point?> {
        val greenKnots = arrayOf<Point?>(
                // 90 to 85 Resolution
                Point(0f, 0f),
                Point(45f, 58f),
                Point(102f, 129f),
                Point(140f, 174f),
                Point(192f, 211f),
                Point(255f, 255f))
        return greenKnots
    }

    fun getGreenKnotsLevel85To80(): Array<Point?> {
        val greenKnots = arrayOf<Point?>(
                // 85 to 80 Resolution
                Point(0f, 0f),
                Point(45f, 57f),
                Point(102f, 126f),
                Point(140f, 170f),
                Point(192f, 209f),
                Point(255f, 255f))
        return greenKnots
    }

    fun getGreenKnotsLevel80To75(): Array<Point?> {
        val greenKnots = arrayOf<Point?>(
                // 80 to 75 Resolution
                Point(0f, 0f),
                Point(45f, 56f),
                Point(102f, 123f),
                Point(140f, 166f),
                Point(192f, 207f),
                Point(255f, 255f))
        return greenKnots
    }

    /**
     * This is the green table for the 60 to 74 band. Like red, it is one regular step below the
     * 80To75 table, for example 123 to 120 at input 102.
     */
    fun getGreenKnotsLevel75To60(): Array<Point?> {
        val greenKnots = arrayOf<Point?>(
                // 75 to 60 Resolution
                Point(0f, 0f),
                Point(45f, 55f),
                Point(102f, 120f),
                Point(140f, 162f),
                Point(192f, 205f),
                Point(255f, 255f))
        return greenKnots
    }

    fun getGreenKnotsLevel60To50(): Array<Point?> {
        val greenKnots = arrayOf<Point?>(
                // 60 to 50 Resolution
                Point(0f, 0f),
                Point(45f, 54f),
                Point(102f, 117f),
                Point(140f, 158f),
                Point(192f, 203f),
                Point(255f, 255f))
        return greenKnots
    }

    fun getGreenKnotsLevel50To40(): Array<Point?> {
        val greenKnots = arrayOf<Point?>(
                // 50 to 40 Resolution
                Point(0f, 0f),
                Point(45f, 53f),
                Point(102f, 114f),
                Point(140f, 154f),
                Point(192f, 201f),
                Point(255f, 255f))
        return greenKnots
    }

    fun getGreenKnotsLevel40To30(): Array<Point?> {
        val greenKnots = arrayOf<Point?>(
                // 40 to 30 Resolution
                Point(0f, 0f),
                Point(45f, 51f),
                Point(102f, 111f),
                Point(140f, 150f),
                Point(192f, 199f),
                Point(255f, 255f))
        return greenKnots
    }

    fun getGreenKnotsLevel30To20(): Array<Point?> {
        val greenKnots = arrayOf<Point?>(
                // 30 to 20 Resolution
                Point(0f, 0f),
                Point(45f, 49f),
                Point(102f, 108f),
                Point(140f, 146f),
                Point(192f, 197f),
                Point(255f, 255f))
        return greenKnots
    }

    /**
     * Interior outputs here sit only 2 or 3 above their inputs, for example 192 maps to 195. This
     * is the last step before the linear green table.
     */
    fun getGreenKnotsLevel20To10(): Array<Point?> {
        val greenKnots = arrayOf<Point?>(
                // 20 to 10 Resolution
                Point(0f, 0f),
                Point(45f, 47f),
                Point(102f, 105f),
                Point(140f, 142f),
                Point(192f, 195f),
                Point(255f, 255f))
        return greenKnots
    }

    /**
     * Every output equals its input, so all six green knots lie on y = x, matching the linear red
     * and blue tables of the same band.
     */
    fun getGreenKnotsLevel10To0(): Array<Point?> {
        val greenKnots = arrayOf<Point?>(
                // 10 to 0 Resolution
                Point(0f, 0f),
                Point(45f, 45f),
                Point(102f, 102f),
                Point(140f, 140f),
                Point(192f, 192f),
                Point(255f, 255f))
        return greenKnots
    }

    /**
     * Blue uses seven knots at inputs 0, 24, 60, 105, 145, 210 and 255, and every blue table keeps
     * (0, 0). Unlike red and green, the top knot here maps 255 down to 245. Interior knots are
     * raised well above their inputs, for example 105 maps to 170.
     */
    fun getBlueKnotsLevel100(): Array<Point?> {
        val blueKnots = arrayOf<Point?>(
                // 100 to 95 Resolution
                Point(0f, 0f),
                Point(24f, 42f),
                Point(60f, 100f),
                Point(105f, 170f),
                Point(145f, 208f),
                Point(210f, 235f),
                Point(255f, 245f))
        return blueKnots
    }

    /**
     * Moving down the bands, the top blue output climbs by 1 per band (245, 246 … 254) and reaches
     * 255 at 20To10. Interior outputs fall toward their inputs, for example input 105 goes 170,
     * 164, 158, dropping 6 per band, and reaches 105 only in the last table.
     */
    fun getBlueKnotsLevel95To90(): Array<Point?> {
        val blueKnots = arrayOf<Point?>(
                // 95 to 90 Resolution
                Point(0f, 0f),
                Point(24f, 40f),
                Point(60f, 96f),
                Point(105f, 164f),
                Point(145f, 202f),
                Point(210f, 232f),
                Point(255f, 246f))
        return blueKnots
    }

    fun getBlueKnotsLevel90To85(): Array<Point?> {
        val blueKnots = arrayOf<Point?>(
                // 90 to 85 Resolution
                Point(0f, 0f),
                Point(24f, 38f),
                Point(60f, 92f),
                Point(105f, 158f),
                Point(145f, 196f),
                Point(210f, 229f),
                Point(255f, 247f))

        return blueKnots
    }

    fun getBlueKnotsLevel85To80(): Array<Point?> {
        val blueKnots = arrayOf<Point?>(
                // 85 to 80 Resolution
                Point(0f, 0f),
                Point(24f, 36f),
                Point(60f, 88f),
                Point(105f, 152f),
                Point(145f, 190f),
                Point(210f, 226f),
                Point(255f, 248f))

        return blueKnots
    }

    fun getBlueKnotsLevel80To75(): Array<Point?> {
        val blueKnots = arrayOf<Point?>(
                // 80 to 75 Resolution
                Point(0f, 0f),
                Point(24f, 34f),
                Point(60f, 84f),
                Point(105f, 146f),
                Point(145f, 184f),
                Point(210f, 223f),
                Point(255f, 249f))

        return blueKnots
    }

    /**
     * This is the blue table for the 60 to 74 band. Its top knot is 250, five steps up from the
     * 245 of the top band, and input 105 maps to 140.
     */
    fun getBlueKnotsLevel75To60(): Array<Point?> {
        val blueKnots = arrayOf<Point?>(
                // 75 to 60 Resolution
                Point(0f, 0f),
                Point(24f, 32f),
                Point(60f, 80f),
                Point(105f, 140f),
                Point(145f, 178f),
                Point(210f, 221f),
                Point(255f, 250f))

        return blueKnots
    }

    fun getBlueKnotsLevel60To50(): Array<Point?> {
        val blueKnots = arrayOf<Point?>(
                // 60 to 50 Resolution
                Point(0f, 0f),
                Point(24f, 30f),
                Point(60f, 76f),
                Point(105f, 134f),
                Point(145f, 172f),
                Point(210f, 219f),
                Point(255f, 251f))

        return blueKnots
    }

    fun getBlueKnotsLevel50To40(): Array<Point?> {
        val blueKnots = arrayOf<Point?>(
                // 50 to 40 Resolution
                Point(0f, 0f),
                Point(24f, 28f),
                Point(60f, 72f),
                Point(105f, 128f),
                Point(145f, 166f),
                Point(210f, 217f),
                Point(255f, 252f))

        return blueKnots
    }

    fun getBlueKnotsLevel40To30(): Array<Point?> {
        val blueKnots = arrayOf<Point?>(
                // 40 to 30 Resolution
                Point(0f, 0f),
                Point(24f, 26f),
                Point(60f, 68f),
                Point(105f, 122f),
                Point(145f, 160f),
                Point(210f, 215f),
                Point(255f, 253f))

        return blueKnots
    }

    /**
     * Input 24 already maps to 24 here and stays there in the two lower tables. Input 255 is at
     * 254, one short of the 255 it reaches in the next band.
     */
    fun getBlueKnotsLevel30To20(): Array<Point?> {
        val blueKnots = arrayOf<Point?>(
                // 30 to 20 Resolution
                Point(0f, 0f),
                Point(24f, 24f),
                Point(60f, 64f),
                Point(105f, 116f),
                Point(145f, 154f),
                Point(210f, 213f),
                Point(255f, 254f))

        return blueKnots
    }

    /**
     * Both blue endpoints now equal their inputs (0 and 255), so only the five interior knots
     * still differ from the linear table below.
     */
    fun getBlueKnotsLevel20To10(): Array<Point?> {
        val blueKnots = arrayOf<Point?>(
                // 20 to 10 Resolution
                Point(0f, 0f),
                Point(24f, 24f),
                Point(60f, 62f),
                Point(105f, 110f),
                Point(145f, 148f),
                Point(210f, 211f),
                Point(255f, 255f))

        return blueKnots
    }

    /**
     * Every output equals its input, so this closes the blue progression at the same linear shape
     * as the red and green tables for levels 0 through 9.
     */
    fun getBlueKnotsLevel10To0(): Array<Point?> {
        val blueKnots = arrayOf<Point?>(
                // 10 to 0 Resolution
                Point(0f, 0f),
                Point(24f, 24f),
                Point(60f, 60f),
                Point(105f, 105f),
                Point(145f, 145f),
                Point(210f, 210f),
                Point(255f, 255f))
        return blueKnots
    }
}
