/*
 * Derives touch-feedback colors from a packed color int: touchIndication measures brightness with
 * calculateLuminance, then lightens dark colors or darkens light ones, while withAlpha replaces
 * only the alpha channel.
 */
package com.cyvotia.inapp.utils.extensions

import android.graphics.Color
import androidx.annotation.ColorInt
import kotlin.math.pow
import kotlin.math.sqrt

@ColorInt
internal fun Int.touchIndication(
    lightenFactor: Float = 0.4f,
    darkenFactor: Float = 0.1f,
    threshold: Int = 160
): Int {
    return when {
        // Luminance spans 0 to 255; pure red gives 255 times sqrt(0.299), about 139, which is
        // below 160, so it is lightened.
        this.calculateLuminance() < threshold -> lighter(lightenFactor)
        else -> darker(darkenFactor)
    }
}

@ColorInt
internal fun Int.lighter(factor: Float): Int {
    // Each channel is scaled by 1 + factor and capped at 255; Color.rgb makes the result fully
    // opaque.
    return Color.rgb(
        (Color.red(this) * (1 + factor)).toInt().coerceAtMost(255),
        (Color.green(this) * (1 + factor)).toInt().coerceAtMost(255),
        (Color.blue(this) * (1 + factor)).toInt().coerceAtMost(255),
    )
}

@ColorInt
internal fun Int.darker(factor: Float): Int {
    return Color.rgb(
        (Color.red(this) * (1 - factor)).toInt(),
        (Color.green(this) * (1 - factor)).toInt(),
        (Color.blue(this) * (1 - factor)).toInt(),
    )
}

@ColorInt
internal fun Int.withAlpha(alphaFactor: Float): Int {
    // alphaFactor is expected in 0..1; 0.5 gives alpha 127 because toInt truncates 127.5.
    return Color.argb(
        (alphaFactor * 255).toInt(),
        Color.red(this),
        Color.green(this),
        Color.blue(this),
    )
}

internal fun Int.calculateLuminance(): Float {
    return sqrt(
        0.299 * Color.red(this).toDouble().pow(2)
            + 0.587 * Color.green(this).toDouble().pow(2)
            + 0.114 * Color.blue(this).toDouble().pow(2),
    ).toFloat()
}
