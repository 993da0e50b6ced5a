/*
 * Holds an image URL with its alignment, built only when the alignment parses and the URL passes
 * isValidUrl.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData

import com.cyvotia.inapp.fullscreenInApp.ImageAlignment
import com.cyvotia.inapp.utils.extensions.isValidUrl

internal class ImageData(
  val imageUrl: String,
  val imageAlignment: ImageAlignment) : ViewData() {

  companion object {
    fun createObject(imageUrlStr: String, imageAlignmentStr: String?) : ImageData? {
      // Alignment is checked first, so a null parse result rejects the image even when the URL is
      // valid.
      val alignment = ImageAlignment.parseImageAlignment(imageAlignmentStr) ?: return null
      return if (imageUrlStr.isValidUrl()) ImageData(imageUrlStr, alignment) else null
    }
  }
}
