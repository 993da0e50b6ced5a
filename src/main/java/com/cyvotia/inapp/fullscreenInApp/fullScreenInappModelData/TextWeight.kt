/*
 * Parses a weight string case-insensitively into REGULAR or BOLD, returning REGULAR for null or
 * any other text.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData

internal enum class TextWeight {
  REGULAR,
  BOLD;

  companion object {
    fun parseWeight(weightString: String?): TextWeight {
      return if (weightString == null) REGULAR else {
        try {
          TextWeight.valueOf(weightString.uppercase())
        } catch (e: Exception) {
          REGULAR
        }
      }
    }
  }
}
