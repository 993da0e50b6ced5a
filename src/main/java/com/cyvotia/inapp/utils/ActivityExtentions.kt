/*
 * Helpers that find an activity's content view, guess from window geometry whether the soft
 * keyboard is showing, and convert dp or sp values to pixels using the display metrics.
 */
package com.cyvotia.inapp.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View

internal fun Activity.getRootView(): View {
    return findViewById<View>(android.R.id.content)!!
}

internal fun Activity.isKeyboardOpen(): Boolean {
    val r = Rect()
    val rootView: View = getRootView()
    val estimatedKeyboardHeight = convertDpToPx(100f)
    rootView.getWindowVisibleDisplayFrame(r)
    // Height the visible frame leaves uncovered; e.g. root 2000px with visible frame 1300px gives
    // 700px, above 100dp (275px at density 2.75), so the keyboard counts as open.
    val heightDiff = rootView.rootView.height - r.height()
    return heightDiff > estimatedKeyboardHeight
}

internal fun Context.convertDpToPx(dp: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    )
}

internal fun Context.convertSpToPx(sp: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        sp,
        resources.displayMetrics
    )
}
