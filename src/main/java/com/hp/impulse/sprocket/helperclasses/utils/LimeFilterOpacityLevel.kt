package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context

import com.zomato.photofilters.imageprocessors.Filter

object LimeFilterOpacityLevel {

    /* @return: Filter based on the selected opacity level*/
    fun setSelectedOpacityLevel(opacityLevel: Int, mContext: Context): Filter{

        // The level is inverted before use, so a higher opacity gives a smaller value: 100 gives
        // 65 and 0 gives 165. There is no range check on the input.
        return   FilterOpacity.getLimeStutterFilter(mContext, 165-opacityLevel)
    }
}
