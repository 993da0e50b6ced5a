/*
 * Maps an integer level to a saturation filter from FilterOpacity.getSaturationFilter, passing the
 * caller's Context through along with a fixed float chosen by ten-point band. The value falls by
 * 0.5 per band from 5.0 at 90–100 to 1.5 at 20–29, then to 1.3 and 1.0 for the two lowest bands.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context

import com.zomato.photofilters.imageprocessors.Filter

object SaturationOpacityLevel {
    /**
     * Levels outside 0 to 100 return null without calling getSaturationFilter. Each branch checks
     * both bounds, so e.g. 75 matches only the 70–79 branch and gets 4.0.
     */
    fun setSelectedOpacityLevel(opacityLevel: Int, mContext: Context): Filter? {
        return when {
            opacityLevel <= 100 && opacityLevel >= 90 -> FilterOpacity.getSaturationFilter(
                mContext,
                5.0f
            )
            opacityLevel < 90 && opacityLevel >= 80 -> FilterOpacity.getSaturationFilter(
                mContext,
                4.5f
            )
            opacityLevel < 80 && opacityLevel >= 70 -> FilterOpacity.getSaturationFilter(
                mContext,
                4.0f
            )
            opacityLevel < 70 && opacityLevel >= 60 -> FilterOpacity.getSaturationFilter(
                mContext,
                3.5f
            )
            opacityLevel < 60 && opacityLevel >= 50 -> FilterOpacity.getSaturationFilter(
                mContext,
                3.0f
            )
            opacityLevel < 50 && opacityLevel >= 40 -> FilterOpacity.getSaturationFilter(
                mContext,
                2.5f
            )
            opacityLevel < 40 && opacityLevel >= 30 -> FilterOpacity.getSaturationFilter(
                mContext,
                2.0f
            )
            opacityLevel < 30 && opacityLevel >= 20 -> FilterOpacity.getSaturationFilter(
                mContext,
                1.5f
            )
            // Below 20 the step shrinks to 0.3: 1.3 here, then 1.0 for 0–9.
            opacityLevel < 20 && opacityLevel >= 10 -> FilterOpacity.getSaturationFilter(
                mContext,
                1.3f
            )
            opacityLevel < 10 && opacityLevel >= 0 -> FilterOpacity.getSaturationFilter(
                mContext,
                1.0f
            )
            else -> null
        }
    }
}
