package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context
import com.zomato.photofilters.imageprocessors.Filter

/**
 * Utility for supporting opacity concept for Brightness Filter.
 */

object BrightnessOpacityLevel {

    /**
     * The level is passed through unchanged, with no banding or range check here.
     */
    fun setSelectedOpacityLevel(opacityLevel: Int, mContext: Context?): Filter {
        return FilterOpacity.getBrightnessFilter(mContext, opacityLevel)
    }
}
