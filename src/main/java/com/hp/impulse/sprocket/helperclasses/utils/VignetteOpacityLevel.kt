/*
 * Returns a filter by passing the context and level straight to FilterOpacity.getVintageFilter,
 * with no range check.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context

import com.zomato.photofilters.imageprocessors.Filter

object VignetteOpacityLevel {
    fun setSelectedOpacityLevel(opacityLevel: Int, mContext: Context?): Filter {
        return FilterOpacity.getVintageFilter(mContext, opacityLevel)
    }
}
