/*
 * Maps an orientation string case-insensitively, so "vertical" gives VERTICAL; null or any
 * unmatched string falls back to HORIZONTAL.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData

internal enum class ButtonsBarOrientation {
  HORIZONTAL,
  VERTICAL;

  companion object {
    fun parseOrientation(orientation: String?): ButtonsBarOrientation {
      return if (orientation == null) HORIZONTAL else try {
        ButtonsBarOrientation.valueOf(orientation.uppercase())
      } catch (e: Exception) {
        HORIZONTAL
      }
    }
  }
}
