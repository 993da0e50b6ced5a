/*
 * Hex colour helpers that read the red, green and blue pairs of a "#RRGGBB" string and ignore
 * anything after the sixth digit.
 */
package com.cyvotia.inapp.utils

import kotlin.math.pow
import kotlin.math.sqrt

internal class ColorUtilities {
    companion object {
        /**
         * Subtracts each channel from 255 and pads single hex digits; e.g. "#1A2B3C" gives the
         * lowercase "#e5d4c3". Input shorter than seven characters or with non-hex digits throws.
         */
        @JvmStatic
        fun invertColorHex(colorString: String): String {
            val actColor = intArrayOf(
                255 - Integer.decode("0x" + colorString.slice(1..2)),
                255 - Integer.decode("0x" + colorString.slice(3..4)),
                255 - Integer.decode("0x" + colorString.slice(5..6))
            )
            var finalString = "#"
            actColor.forEach { color ->
                var tempHexStr = Integer.toHexString(color)
                if (tempHexStr.length <= 1) tempHexStr = "0$tempHexStr"
                finalString += tempHexStr
            }
            return finalString
        }

        /**
         * Ranges from 0 to 255; white gives 255.
         */
        fun calculateLuminance(hexColor: String): Double {
            val red = Integer.decode("0x" + hexColor.slice(1..2)).toDouble()
            val green = Integer.decode("0x" + hexColor.slice(3..4)).toDouble()
            val blue = Integer.decode("0x" + hexColor.slice(5..6)).toDouble()
            // Perceived brightness from weighted squared RGB channels
            return sqrt(0.299 * red.pow(2.0) + 0.587 * green.pow(2.0) + 0.114 * blue.pow(2.0))
        }
    }
}
