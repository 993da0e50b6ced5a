/*
 * Turns an alignment string into START, END or CENTER, ignoring case; null or unrecognised text,
 * e.g. "left", yields CENTER.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData

internal enum class TextAlignment {
  START,
  END,
  CENTER;

  companion object {
    fun parseAlignment(alignmentString: String?): TextAlignment {
      return if (alignmentString == null) CENTER else {
        try {
          valueOf(alignmentString.uppercase())
        } catch (e: Exception) {
          CENTER
        }
      }
    }
  }
}
