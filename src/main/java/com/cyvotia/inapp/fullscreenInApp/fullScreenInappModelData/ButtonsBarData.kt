/*
 * Builds a bar of one or two call-to-action buttons from loosely typed response fields, returning
 * null instead of an object when the anchor, a button color or the button count is unusable.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData

import com.cyvotia.inapp.ButtonIamCta
import com.cyvotia.inapp.network.responses.FullscreenAnchorResponse
import com.cyvotia.inapp.utils.extensions.isColorHexValid

internal class ButtonsBarData(
  val buttonCtaData: List<ButtonIamCta>,
  val buttonSpacing: Int,
  val layoutWidth: ButtonsBarLayoutWidth?,
  val orientation: ButtonsBarOrientation,
  viewId: String,
  anchor: ViewAnchor
) : AnchorableViewData(viewId, anchor) {

  companion object {
    internal fun createObject(
      buttonCtaData: List<ButtonIamCta>,
      buttonSpacing: Int?,
      layoutWidthStr: String?,
      orientationStr: String?,
      viewId: String,
      anchorResponse: FullscreenAnchorResponse?
    ): ButtonsBarData? {
      // Spacing is at least 5, also when missing
      val spacing = if(buttonSpacing != null) {
        // Worked example: a spacing of 3 or null gives 5, while 12 stays 12.
        if(buttonSpacing < 5) 5 else buttonSpacing
      } else 5

      val layoutWidth = ButtonsBarLayoutWidth.parseButtonsBarLayout(layoutWidthStr)
      val orientation = ButtonsBarOrientation.parseOrientation(orientationStr)
      // The anchor is the only parsed field that can reject the bar; width and orientation fall
      // back to defaults instead.
      val anchor = ViewAnchorParser.parseStringAnchor(anchorResponse) ?: return null

      // Colors are checked before the count, so an empty list skips this loop and is rejected only
      // by the size check below.
      buttonCtaData.forEach {
        if (!arrayOf(it.displayButton.backgroundColor, it.displayButton.textColor).isColorHexValid()) {
          return null
        }
      }

      return if (buttonCtaData.size in 1..2)
        ButtonsBarData(
          buttonCtaData,
          spacing,
          layoutWidth,
          orientation,
          viewId,
          anchor
        ) else null
    }
  }
}
