/*
 * Sets the theme's selectableItemBackground as the view's foreground, only on API 23 and above.
 */
package com.cyvotia.inapp.utils.extensions

import android.os.Build
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat

internal fun View.addRipple() = with(TypedValue()) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, this, true)
        foreground = ContextCompat.getDrawable(context, resourceId)
    }
}
