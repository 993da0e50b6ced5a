package com.cyvotia.inapp.utils.extensions

import android.graphics.Color
import androidx.annotation.ColorInt
import com.cyvotia.inapp.utils.ColorUtilities

internal fun Array<String>.isColorHexValid(): Boolean {
    // Every entry must be '#' plus exactly six hex digits; alpha forms like #AARRGGBB fail, and an
    // empty array passes.
    return all { color -> "^#([A-Fa-f0-9]{6})$".toRegex().matches(color) }
}

@JvmName("isColorHexValidOf")
internal fun isColorHexValid(vararg colors: String): Boolean = arrayOf(*colors).isColorHexValid()

internal fun validateAlpha(alpha: String?): String = alpha.validateAlpha()

internal fun String.isValidUrl(): Boolean {
    val urlRegex =
        "((http|https)://)(www.)?[a-zA-Z0-9@:%._\\+~#?&//=]{2,256}\\.[a-z]" +
            "{2,6}\\b([-a-zA-Z0-9@:%._\\+~#?&//=]*)"

    return urlRegex.toRegex().matches(this)
}

/**
 * Validates whether the receiver alpha value is valid otherwise returns a default value.
 * Alpha should be in range [00; FF] in hex representation (represented as String type).
 *
 * @param defaultValue The value returned when the alpha value is missing or invalid.
 * @return The validated alpha value.
 */
internal fun String?.validateAlpha(defaultValue: String = "FF"): String {
    if (this == null) return defaultValue;
    // Ensure alpha value is valid
    return when (this.matches("^([A-Fa-f0-9]{2})$".toRegex())) {
        true -> this
        false -> defaultValue
    }
}

// Inserts the given alpha right after the leading character (e.g. '#') of a hex color string
internal fun String.withAlpha(value: String): String {
    // Assumes at least one character; an empty receiver makes substring throw. Example: "#112233"
    // with "80" gives "#80112233".
    return substring(0, 1) + value + substring(1, length)
}

@ColorInt
@JvmName("calculateContrastingColorOf")
internal fun calculateContrastingColor(color: String): Int = color.calculateContrastingColor()

@ColorInt
internal fun String.calculateContrastingColor(): Int {
    // Same 160 luminance cut as touch indication: bright backgrounds get black text, dark ones
    // white.
    return if (ColorUtilities.calculateLuminance(this) > 160) Color.BLACK else Color.WHITE
}
