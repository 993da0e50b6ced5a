/*
 * Builds named image-filter presets from the photofilters library. Each factory returns a fresh
 * Filter that holds one or more sub-filters for brightness, contrast, saturation, vignette, colour
 * overlay or tone curves. Callers supply the strengths and curve knots; nothing is shared between
 * calls, so one preset can be changed without affecting another. Sub-filters are appended in the
 * order of the addSubFilter calls. ToneCurveSubFilter takes four knot arrays in the order
 * all-channels, red, green, blue, and a null slot passes no knots for that channel.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context

import com.zomato.photofilters.geometry.Point
import com.zomato.photofilters.imageprocessors.Filter
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter

object FilterOpacity {

    fun getBrightnessFilter(mContext: Context?, brightnessValue: Int): Filter {
        val lBrightnessFilter = Filter()
        lBrightnessFilter.name = "Brightness"
        lBrightnessFilter.addSubFilter(BrightnessSubFilter(brightnessValue))
        return lBrightnessFilter
    }

    /**
     * Returns a filter named "Vignette" that holds only a vignette sub-filter; this is one of the
     * factories that hand the context to VignetteSubfilter.
     */
    fun getVintageFilter(mContext: Context?, vignetteValue: Int): Filter {
        val lVintageFilter = Filter()
        lVintageFilter.name = "Vignette"
        lVintageFilter.addSubFilter(VignetteSubfilter(mContext, vignetteValue))
        return lVintageFilter
    }

    fun getSaturationFilter(mContext: Context?, saturationValue: Float): Filter {
        val lSaturationFilter = Filter()
        lSaturationFilter.name = "Saturation"
        lSaturationFilter.addSubFilter(SaturationSubfilter(saturationValue))
        return lSaturationFilter
    }

    /**
     * Builds the same single saturation step as getSaturationFilter; only the name "Adele"
     * differs.
     */
    fun getAdeleFilter(mContext: Context?, saturationValue: Float): Filter {
        val lSaturationFilter = Filter()
        lSaturationFilter.name = "Adele"
        lSaturationFilter.addSubFilter(SaturationSubfilter(saturationValue))
        return lSaturationFilter
    }

    /**
     * The curve is pinned at (0,0) and (255,255) and moves input 165 to limeValue, so limeValue
     * 200 raises that level by 35. The knots fill the fourth, blue slot, so only the blue channel
     * is remapped.
     */
    fun getLimeStutterFilter(mContext: Context?, limeValue: Int): Filter {
        val rgbKnots: Array<Point>
        rgbKnots = arrayOf(Point(0f, 0f), Point(165f, limeValue.toFloat()), Point(255f, 255f))
        val limeStutterFilterFilter = Filter()
        limeStutterFilterFilter.name = "Lime"
        limeStutterFilterFilter.addSubFilter(ToneCurveSubFilter(null, null, null, rgbKnots))

        return limeStutterFilterFilter
    }

    /**
     * An all-channel curve pinned at black and white, with input 121 moved to highlightLevel. A
     * value of 121 gives a straight line and no change; larger values brighten the middle tones.
     */
    fun getHighlightEffect(highlightLevel: Int): Filter {
        val highlightEffect = Filter()
        highlightEffect.name = "Tonecurve"
        val rgbKnots = arrayOf(Point(0f, 0f), Point(121f, highlightLevel.toFloat()), Point(255f, 255f))
        highlightEffect.addSubFilter(ToneCurveSubFilter(rgbKnots, null, null, null))
        return highlightEffect
    }

    /**
     * Same shape as getHighlightEffect, but the movable knot sits at input 100. A shadowLevel of
     * 80 pulls values near 100 down by about 20.
     */
    fun getShadowEffect(shadowLevel: Int): Filter {
        val shadowEffect = Filter()
        shadowEffect.name = "ToneCurve"
        val rgbKnots = arrayOf(Point(0f, 0f), Point(100f, shadowLevel.toFloat()), Point(255f, 255f))
        shadowEffect.addSubFilter(ToneCurveSubFilter(rgbKnots, null, null, null))
        return shadowEffect
    }

    /**
     * Builds only a per-channel curve with no all-channel knots. getRise1Filter, getSierraFilter,
     * getEarlyBirdFilter, getSutroFilter, getKelvinFilter, getLoFiFilter and getNashVilleFilter
     * build the same thing and differ only in the name they set.
     */
    fun getMyFairFilter(
        redKnots: Array<out Point?>?,
        greenKnots: Array<out Point?>?,
        blueKnots: Array<out Point?>?
    ): Filter {
        val myFairFilter = Filter()
        myFairFilter.name = "Mayfair"
        myFairFilter.addSubFilter(ToneCurveSubFilter(null, redKnots, greenKnots, blueKnots))
        return myFairFilter
    }

    fun getRise1Filter(
        redKnots: Array<out Point?>?,
        greenKnots: Array<out Point?>?,
        blueKnots: Array<out Point?>?
    ): Filter {
        val myFairFilter = Filter()
        myFairFilter.name = "Rise"
        myFairFilter.addSubFilter(ToneCurveSubFilter(null, redKnots, greenKnots, blueKnots))
        return myFairFilter
    }

    fun getSierraFilter(
        redKnots: Array<out Point?>?,
        greenKnots: Array<out Point?>?,
        blueKnots: Array<out Point?>?
    ): Filter {
        val myFairFilter = Filter()
        myFairFilter.name = "Sierra"
        myFairFilter.addSubFilter(ToneCurveSubFilter(null, redKnots, greenKnots, blueKnots))
        return myFairFilter
    }

    fun getEarlyBirdFilter(
        redKnots: Array<out Point?>?,
        greenKnots: Array<out Point?>?,
        blueKnots: Array<out Point?>?
    ): Filter {
        val myFairFilter = Filter()
        myFairFilter.name = "Earlybird"
        myFairFilter.addSubFilter(ToneCurveSubFilter(null, redKnots, greenKnots, blueKnots))
        return myFairFilter
    }

    fun getSutroFilter(
        redKnots: Array<out Point?>?,
        greenKnots: Array<out Point?>?,
        blueKnots: Array<out Point?>?
    ): Filter {
        val myFairFilter = Filter()
        myFairFilter.name = "Sutro"
        myFairFilter.addSubFilter(ToneCurveSubFilter(null, redKnots, greenKnots, blueKnots))
        return myFairFilter
    }

    /**
     * The curve is added before the vignette, whose strength is vegnetteLevel. Filter("Hefe") sets
     * the name through the constructor instead of the name property.
     */
    fun getHefeFilter(
        mContext: Context?,
        redKnots: Array<out Point?>?,
        greenKnots: Array<out Point?>?,
        blueKnots: Array<out Point?>?,
        vegnetteLevel: Int
    ): Filter {
        val hefeFilter = Filter("Hefe")
        hefeFilter.addSubFilter(ToneCurveSubFilter(null, redKnots, greenKnots, blueKnots))
        hefeFilter.addSubFilter(VignetteSubfilter(mContext, vegnetteLevel))
        return hefeFilter
    }

    fun getKelvinFilter(
        redKnots: Array<out Point?>?,
        greenKnots: Array<out Point?>?,
        blueKnots: Array<out Point?>?
    ): Filter {
        val kelvinFilter = Filter("Kelvin")
        kelvinFilter.addSubFilter(ToneCurveSubFilter(null, redKnots, greenKnots, blueKnots))
        return kelvinFilter
    }

    /**
     * Adds a red-only curve, then brightness, then contrast with a fixed factor of 1.0f. The green
     * and blue slots are null.
     */
    fun getBlueMessFilter(
        mContext: Context?,
        redKnots: Array<out Point?>?,
        brightnessValue: Int
    ): Filter {
        val bluemess = Filter()
        bluemess.name = "Bluemess"
        bluemess.addSubFilter(ToneCurveSubFilter(null, redKnots, null, null))
        bluemess.addSubFilter(BrightnessSubFilter(brightnessValue))
        bluemess.addSubFilter(ContrastSubFilter(1.0f))
        return bluemess
    }

    /**
     * The only factory that passes an all-channel curve together with all three per-channel
     * curves.
     */
    fun getAweStruckVibeFilter(
        mContext: Context?,
        rgbKnots: Array<out Point?>?,
        redKnots: Array<out Point?>?,
        greenKnots: Array<out Point?>?,
        blueKnots: Array<out Point?>?
    ): Filter {
        val struck = Filter()
        struck.name = "Struck"
        struck.addSubFilter(ToneCurveSubFilter(rgbKnots, redKnots, greenKnots, blueKnots))
        return struck
    }

    fun getLoFiFilter(
        redKnots: Array<out Point?>?,
        greenKnots: Array<out Point?>?,
        blueKnots: Array<out Point?>?
    ): Filter {
        val lofi = Filter()
        lofi.name = "Lo-Fi"
        lofi.addSubFilter(ToneCurveSubFilter(null, redKnots, greenKnots, blueKnots))
        return lofi
    }

    fun getNashVilleFilter(
        redKnots: Array<out Point?>?,
        greenKnots: Array<out Point?>?,
        blueKnots: Array<out Point?>?
    ): Filter {
        val nashville = Filter()
        nashville.name = "Nashville"
        nashville.addSubFilter(ToneCurveSubFilter(null, redKnots, greenKnots, blueKnots))
        return nashville
    }

    /**
     * Pairs an all-channel curve with a red curve. It uses the name "Tonecurve", the same as
     * getHighlightEffect, while getShadowEffect uses "ToneCurve".
     */
    fun getToneCurveFilter(rgbKnots: Array<out Point?>?, redKnots: Array<out Point?>?): Filter {
        val redFilter = Filter()
        redFilter.name = "Tonecurve"
        redFilter.addSubFilter(ToneCurveSubFilter(rgbKnots, redKnots, null, null))
        return redFilter
    }

    /**
     * Adds five sub-filters in a fixed order: brightness, saturation, contrast, vignette, then a
     * colour overlay. The overlay has depth 100 and uses the given red, green and blue factors.
     */
    fun getOldManFilter(
        mContext: Context?, brightnessLevel: Int,
        saturationLevel: Float,
        contrastLevel: Float,
        vignetteLevel: Int,
        red: Float,
        green: Float,
        blue: Float
    ): Filter {
        val oldMen = Filter("Oldmen")
        oldMen.addSubFilter(BrightnessSubFilter(brightnessLevel))
        oldMen.addSubFilter(SaturationSubfilter(saturationLevel))
        oldMen.addSubFilter(ContrastSubFilter(contrastLevel))
        oldMen.addSubFilter(VignetteSubfilter(mContext, vignetteLevel))
        oldMen.addSubFilter(ColorOverlaySubFilter(100, red, green, blue))
        return oldMen
    }

    /**
     * Contrast and brightness are added before the curve. No name is set here or in the three
     * factories below.
     */
    fun getClarendon(
        redKnots: Array<out Point?>?, greenKnots: Array<out Point?>?,
        blueKnots: Array<out Point?>?, contrastLevel: Float, brightnessLevel: Int
    ): Filter {
        val clarendon = Filter()
        clarendon.addSubFilter(ContrastSubFilter(contrastLevel))
        clarendon.addSubFilter(BrightnessSubFilter(brightnessLevel))
        clarendon.addSubFilter(ToneCurveSubFilter(null, redKnots, greenKnots, blueKnots))
        return clarendon
    }

    /**
     * Adds contrast, then a curve for the blue channel only.
     */
    fun getAmazonFilter(blueKnots: Array<out Point?>?, contrastLevel: Float): Filter {
        val amazon = Filter()
        amazon.addSubFilter(ContrastSubFilter(contrastLevel))
        amazon.addSubFilter(ToneCurveSubFilter(null, null, null, blueKnots))
        return amazon
    }

    /**
     * Adds saturation, then contrast, then brightness; getCruzFilter builds an identical chain
     * from the same three values.
     */
    fun getMetropolis(saturationLevel: Float, contrastLevel: Float, brightnessLevel: Int): Filter {
        val amazon = Filter()
        amazon.addSubFilter(SaturationSubfilter(saturationLevel))
        amazon.addSubFilter(ContrastSubFilter(contrastLevel))
        amazon.addSubFilter(BrightnessSubFilter(brightnessLevel))
        return amazon
    }

    fun getCruzFilter(saturationLevel: Float, contrastLevel: Float, brightnessLevel: Int): Filter {
        val amazon = Filter()
        amazon.addSubFilter(SaturationSubfilter(saturationLevel))
        amazon.addSubFilter(ContrastSubFilter(contrastLevel))
        amazon.addSubFilter(BrightnessSubFilter(brightnessLevel))
        return amazon
    }
}
