/*
 * Converts between dp and pixels with the system display density from Resources.getSystem(); the
 * Int variants truncate toward zero.
 */
package com.cyvotia.inapp.utils.extensions

import android.content.res.Resources
import androidx.annotation.Dimension
import androidx.annotation.Px

@Px
internal fun Int.dpToPx(): Int {
    return (this.times(Resources.getSystem().displayMetrics.density)).toInt()
}

@Px
@JvmName("dpToPxOf")
internal fun dpToPx(dp: Int): Int = dp.dpToPx()

@Px
@JvmName("dpToPxOfFloat")
internal fun dpToPx(dp: Float): Float = dp.dpToPx()

@Px
internal fun Float.dpToPx(): Float {
    return (this * Resources.getSystem().displayMetrics.density)
}

@Dimension(unit = Dimension.DP)
internal fun Int.pxToDp(): Int {
    // At density 2.75, 10 px is about 3.64 dp and truncates to 3.
    return (this.div(Resources.getSystem().displayMetrics.density)).toInt()
}

@Dimension(unit = Dimension.DP)
internal fun Float.pxToDp(): Float {
    return (this / Resources.getSystem().displayMetrics.density)
}
