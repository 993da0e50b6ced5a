/*
 * Maps a width string in any letter case to FULL or WRAP; null or unknown text such as "half"
 * gives FULL.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData

internal enum class ButtonsBarLayoutWidth {
  FULL,
  WRAP;

  companion object {
    fun parseButtonsBarLayout(layout: String?): ButtonsBarLayoutWidth {
      return if (layout == null) FULL else try {
        ButtonsBarLayoutWidth.valueOf(layout.uppercase())
      } catch (e: Exception) {
        FULL
      }
    }
  }
}
