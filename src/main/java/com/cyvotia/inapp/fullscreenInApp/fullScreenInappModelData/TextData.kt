/*
 * Describes an anchored block of text with size, color, alpha, alignment and weight, created by a
 * factory that defaults the optional styling and rejects bad anchors or colors.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData

import com.cyvotia.inapp.network.responses.FullscreenAnchorResponse
import com.cyvotia.inapp.utils.extensions.isColorHexValid
import com.cyvotia.inapp.utils.extensions.validateAlpha

/**
 * The color and alpha defaults apply only when the constructor is called directly, since
 * createObject always passes both.
 */
internal class TextData(
  val contentText: String,
  val contentSize: Float,
  val contentTextColorHex: String = "#000000",
  val contentTextColorAlpha: String = "FF",
  val textAlignment: TextAlignment,
  val textWeight: TextWeight,
  viewId: String,
  anchor: ViewAnchor
) : AnchorableViewData(viewId, anchor) {
  companion object {
    fun createObject(
      contentText: String,
      contentSize: Float,
      contentTextColorHex: String,
      contentTextColorAlpha: String?,
      textAlignmentStr: String?,
      textWeightStr: String?,
      viewId: String,
      anchorStr: FullscreenAnchorResponse?
    ): TextData? {

      val alignment = TextAlignment.parseAlignment(textAlignmentStr)
      val weight = TextWeight.parseWeight(textWeightStr)
      // Only the anchor and the color can make the result null; alignment and weight never fail.
      val anchor = ViewAnchorParser.parseStringAnchor(anchorStr) ?: return null

      if (!arrayOf(contentTextColorHex).isColorHexValid()) return null
      val validatedAlpha = contentTextColorAlpha.validateAlpha()

      return TextData(
        contentText,
        contentSize,
        contentTextColorHex,
        validatedAlpha,
        alignment,
        weight,
        viewId,
        anchor
      )
    }
  }
}
