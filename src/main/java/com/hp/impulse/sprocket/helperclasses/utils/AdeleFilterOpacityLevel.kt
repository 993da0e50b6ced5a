/*
 * Maps an opacity percentage from 0 to 100 onto the float passed to FilterOpacity.getAdeleFilter,
 * in bands of ten where a higher opacity gives a smaller value. Input outside 0..100 matches no
 * band and yields null.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context
import com.zomato.photofilters.imageprocessors.Filter

object AdeleFilterOpacityLevel {

    fun setSelectedOpacityLevel(opacityLevel: Int, mContext: Context): Filter? {
        var selectedFilter: Filter? = null
        // The 95..100 band uses -1.0f and sits outside the chain below. No branch of that chain
        // can match a value this high, so this result is kept; for example, 97 gives -1.0f while
        // 92 gives 0.1f.
        if (opacityLevel <= 100 && opacityLevel >= 95) {
            selectedFilter = FilterOpacity.getAdeleFilter(mContext, -1.0f)
        }
        if (opacityLevel < 95 && opacityLevel >= 90) {
            selectedFilter = FilterOpacity.getAdeleFilter(mContext, 0.1f)
        } else if (opacityLevel < 90 && opacityLevel >= 80) {
            selectedFilter = FilterOpacity.getAdeleFilter(mContext, 0.2f)
        } else if (opacityLevel < 80 && opacityLevel >= 70) {
            selectedFilter = FilterOpacity.getAdeleFilter(mContext, 0.3f)
        } else if (opacityLevel < 70 && opacityLevel >= 60) {
            selectedFilter = FilterOpacity.getAdeleFilter(mContext, 0.4f)
        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            selectedFilter = FilterOpacity.getAdeleFilter(mContext, 0.5f)
        } else if (opacityLevel < 50 && opacityLevel >= 40) {
            selectedFilter = FilterOpacity.getAdeleFilter(mContext, 0.6f)
        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            selectedFilter = FilterOpacity.getAdeleFilter(mContext, 0.7f)
        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            selectedFilter = FilterOpacity.getAdeleFilter(mContext, 0.8f)
        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            selectedFilter = FilterOpacity.getAdeleFilter(mContext, 0.9f)
        } else if (opacityLevel < 10 && opacityLevel >= 0) {
            selectedFilter = FilterOpacity.getAdeleFilter(mContext, 1.0f)
        }

        return selectedFilter
    }
}
