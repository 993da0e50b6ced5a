/*
 * Turns an integer opacity level into a photo filter by choosing one of ten fixed sets of red,
 * green and blue curve knots and handing them to FilterOpacity.getKelvinFilter. The level is
 * bucketed in bands of ten, and each band reads its three knot arrays from the getters below. Any
 * level outside 0..100 yields no filter. From the 90..100 band down to 0..9, the knots move toward
 * the line where each output equals its input, and in the lowest band every knot has equal x and
 * y. The object keeps no state, and every getter builds new points on each call.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter

/**
 * A singleton with no fields, so callers reach setSelectedOpacityLevel directly on the object and
 * repeated calls with the same level give equal knot sets.
 */
object KelvinFilterOpacityLevel {

    /* @return: Filter based on the selected opacity level*/
    fun setSelectedOpacityLevel(opacityLevel: Int): Filter?{
        // Every branch of the when below assigns this exactly once, so a val is enough; it is
        // nullable only because of the else branch.
        val filter: Filter?

        when (opacityLevel) {
            in 90..100 -> {
                // The top band holds eleven values, 90 through 100, so 100 shares the strongest
                // curves; for example, at a level of 95 the red knot at input 60 outputs 102.
                val redKnot = getRedKnotsLevel100()
                val greenKnot = getGreenKnotsLevel100()
                val blueKnot = getBlueKnotsLevel100()
                filter = FilterOpacity.getKelvinFilter(redKnot, greenKnot, blueKnot)
            }
            in 80..89 -> {
                // A level of 85 lands here and uses the Level90To80 arrays, in which red input 60
                // maps to 97 and blue input 88 maps to 21.
                val redKnot = getRedKnotsLevel90To80()
                val greenKnot = getGreenKnotsLevel90To80()
                val blueKnot = getBlueKnotsLevel90To80()
                filter = FilterOpacity.getKelvinFilter(redKnot, greenKnot, blueKnot)
            }
            in 70..79 -> {
                val redKnot = getRedKnotsLevel80To70()
                val greenKnot = getGreenKnotsLevel80To70()
                val blueKnot = getBlueKnotsLevel80To70()
                filter = FilterOpacity.getKelvinFilter(redKnot, greenKnot, blueKnot)
            }
            in 60..69 -> {
                val redKnot = getRedKnotsLevel70To60()
                val greenKnot = getGreenKnotsLevel70To60()
                val blueKnot = getBlueKnotsLevel70To60()
                filter = FilterOpacity.getKelvinFilter(redKnot, greenKnot, blueKnot)
            }
            in 50..59 -> {
                val redKnot = getRedKnotsLevel60To50()
                val greenKnot = getGreenKnotsLevel60To50()
                val blueKnot = getBlueKnotsLevel60To50()
                filter = FilterOpacity.getKelvinFilter(redKnot, greenKnot, blueKnot)
            }
            in 40..49 -> {
                // At a level of 45, the red 60 knot outputs 79 and the blue 88 knot outputs 57,
                // between the top-band values (102, 12) and the identity values (60, 88).
                val redKnot = getRedKnotsLevel50To40()
                val greenKnot = getGreenKnotsLevel50To40()
                val blueKnot = getBlueKnotsLevel50To40()
                filter = FilterOpacity.getKelvinFilter(redKnot, greenKnot, blueKnot)
            }
            in 30..39 -> {
                val redKnot = getRedKnotsLevel40To30()
                val greenKnot = getGreenKnotsLevel40To30()
                val blueKnot = getBlueKnotsLevel40To30()
                filter = FilterOpacity.getKelvinFilter(redKnot, greenKnot, blueKnot)
            }
            in 20..29 -> {
                val redKnot = getRedKnotsLevel30To20()
                val greenKnot = getGreenKnotsLevel30To20()
                val blueKnot = getBlueKnotsLevel30To20()
                filter = FilterOpacity.getKelvinFilter(redKnot, greenKnot, blueKnot)
            }
            in 10..19 -> {
                val redKnot = getRedKnotsLevel20To10()
                val greenKnot = getGreenKnotsLevel20To10()
                val blueKnot = getBlueKnotsLevel20To10()
                filter = FilterOpacity.getKelvinFilter(redKnot, greenKnot, blueKnot)
            }
            in 0..9 -> {
                // Levels 0 through 9 use the arrays whose knots all lie on y = x in every channel.
                val redKnot = getRedKnotsLevel10To0()
                val greenKnot = getGreenKnotsLevel10To0()
                val blueKnot = getBlueKnotsLevel10To0()
                filter = FilterOpacity.getKelvinFilter(redKnot, greenKnot, blueKnot)
            }
            else -> {
                // Levels below 0 or above 100, such as -1 or 101, match no range, and the caller
                // receives null instead of a filter, so callers must check the result.
                filter = null
            }

        }

        return filter
    }

    /**
     * Top-band red curve with six knots whose x rises from 0 to 255: it lifts shadows and midtones
     * (60 to 102, 110 to 185), and its last two knots both output 245, so the brightest reds reach
     * only 245.
     */
    fun getRedKnotsLevel100(): Array<Point> {
        // arrayOf builds a new array of new points on each call, so a caller that changes the
        // result does not affect later calls.
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(60f, 102f),
                Point(110f, 185f),
                Point(150f, 220f),
                Point(235f, 245f),
                Point(255f, 245f)
        )
    }

    /**
     * Compared with the top band, this red set lowers the 60 knot's output (102 to 97) and raises
     * the 255 knot's output (245 to 247); the sets after it keep moving these two knots toward 60
     * and 255.
     */
    fun getRedKnotsLevel90To80(): Array<Point> {
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(60f, 97f),
                Point(110f, 177f),
                Point(150f, 212f),
                Point(235f, 244f),
                Point(255f, 247f)
        )
    }

    fun getRedKnotsLevel80To70(): Array<Point> {
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(60f, 93f),
                Point(110f, 169f),
                Point(150f, 204f),
                Point(235f, 243f),
                Point(255f, 248f)
        )
    }

    fun getRedKnotsLevel70To60(): Array<Point> {
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(60f, 88f),
                Point(110f, 161f),
                Point(150f, 196f),
                Point(235f, 242f),
                Point(255f, 249f)
        )
    }

    fun getRedKnotsLevel60To50(): Array<Point> {
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(60f, 84f),
                Point(110f, 153f),
                Point(150f, 188f),
                Point(235f, 241f),
                Point(255f, 250f)
        )
    }

    fun getRedKnotsLevel50To40(): Array<Point> {
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(60f, 79f),
                Point(110f, 145f),
                Point(150f, 180f),
                Point(235f, 240f),
                Point(255f, 251f)
        )
    }

    fun getRedKnotsLevel40To30(): Array<Point> {
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(60f, 75f),
                Point(110f, 137f),
                Point(150f, 172f),
                Point(235f, 239f),
                Point(255f, 252f)
        )
    }

    fun getRedKnotsLevel30To20(): Array<Point> {
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(60f, 70f),
                Point(110f, 129f),
                Point(150f, 164f),
                Point(235f, 238f),
                Point(255f, 253f)
        )
    }

    fun getRedKnotsLevel20To10(): Array<Point> {
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(60f, 65f),
                Point(110f, 110f),
                Point(150f, 156f),
                Point(235f, 237f),
                Point(255f, 254f)
        )
    }

    /**
     * Red set with every knot mapping its input to the same value, used only by the 0..9 band.
     */
    fun getRedKnotsLevel10To0(): Array<Point> {
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(60f, 60f),
                Point(110f, 110f),
                Point(150f, 150f),
                Point(235f, 235f),
                Point(255f, 255f)
        )
    }

    /**
     * Every green set has five knots and holds 0, 68 and 255 fixed; only the 105 and 190 knots are
     * lifted, by 15 and 30 in this top band.
     */
    fun getGreenKnotsLevel100(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(68f, 68f),
                Point(105f, 120f),
                Point(190f, 220f),
                Point(255f,255f)
        )
    }

    /**
     * Green moves in smaller steps than red: the 105 knot drops by two per band at first (120,
     * 118, 116, ...), and the 190 knot drops by three (220, 217, 214, ...).
     */
    fun getGreenKnotsLevel90To80(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(68f, 68f),
                Point(105f, 118f),
                Point(190f, 217f),
                Point(255f,255f)
        )
    }

    fun getGreenKnotsLevel80To70(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(68f, 68f),
                Point(105f, 116f),
                Point(190f, 214f),
                Point(255f,255f)
        )
    }

    fun getGreenKnotsLevel70To60(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(68f, 68f),
                Point(105f, 114f),
                Point(190f, 211f),
                Point(255f,255f)
        )
    }

    fun getGreenKnotsLevel60To50(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(68f, 68f),
                Point(105f, 112f),
                Point(190f, 208f),
                Point(255f,255f)
        )
    }

    fun getGreenKnotsLevel50To40(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(68f, 68f),
                Point(105f, 110f),
                Point(190f, 205f),
                Point(255f,255f)
        )
    }

    fun getGreenKnotsLevel40To30(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(68f, 68f),
                Point(105f, 108f),
                Point(190f, 202f),
                Point(255f,255f)
        )
    }

    /**
     * In the lower bands the green 190 knot drops by four per band (198, 194, 190), while the 105
     * knot drops by one (107, 106, 105).
     */
    fun getGreenKnotsLevel30To20(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(68f, 68f),
                Point(105f, 107f),
                Point(190f, 198f),
                Point(255f,255f)
        )
    }

    fun getGreenKnotsLevel20To10(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(68f, 68f),
                Point(105f, 106f),
                Point(190f, 194f),
                Point(255f,255f)
        )
    }

    /**
     * Green set with equal x and y at every knot, used by the 0..9 band.
     */
    fun getGreenKnotsLevel10To0(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(68f, 68f),
                Point(105f, 105f),
                Point(190f, 190f),
                Point(255f,255f)
        )
    }

    /**
     * The top-band blue curve pulls the 88 knot down to 12 and lowers 145 to 140, while it raises
     * 185 to 212, so blue is cut below the middle and boosted above it.
     */
    fun getBlueKnotsLevel100(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(88f, 12f),
                Point(145f, 140f),
                Point(185f, 212f),
                Point(255f,255f)
        )
    }

    /**
     * Each lower blue set raises the 88 knot's output, by nine per band for most steps (12, 21,
     * 30, ...), and lowers the 185 knot by three (212, 209, 206, ...). The 145 knot climbs by one
     * until it reaches 145.
     */
    fun getBlueKnotsLevel90To80(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(88f, 21f),
                Point(145f, 141f),
                Point(185f, 209f),
                Point(255f,255f)
        )
    }

    fun getBlueKnotsLevel80To70(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(88f, 30f),
                Point(145f, 142f),
                Point(185f, 206f),
                Point(255f,255f)
        )
    }

    fun getBlueKnotsLevel70To60(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(88f, 39f),
                Point(145f, 143f),
                Point(185f, 203f),
                Point(255f,255f)
        )
    }

    fun getBlueKnotsLevel60To50(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(88f, 48f),
                Point(145f, 144f),
                Point(185f, 200f),
                Point(255f,255f)
        )
    }

    fun getBlueKnotsLevel50To40(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(88f, 57f),
                Point(145f, 145f),
                Point(185f, 197f),
                Point(255f,255f)
        )
    }

    fun getBlueKnotsLevel40To30(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(88f, 66f),
                Point(145f, 145f),
                Point(185f, 194f),
                Point(255f,255f)
        )
    }

    fun getBlueKnotsLevel30To20(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(88f, 75f),
                Point(145f, 145f),
                Point(185f, 191f),
                Point(255f,255f)
        )
    }

    fun getBlueKnotsLevel20To10(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(88f, 83f),
                Point(145f, 145f),
                Point(185f, 188f),
                Point(255f,255f)
        )
    }

    /**
     * Blue set on y = x; together with the red and green identity sets, it gives the 0..9 band
     * knots that leave every channel's knot values unchanged.
     */
    fun getBlueKnotsLevel10To0(): Array<Point>{
        return arrayOf<Point>(
                Point(0f, 0f),
                Point(88f, 88f),
                Point(145f, 145f),
                Point(185f, 185f),
                Point(255f,255f)
        )
    }

}
