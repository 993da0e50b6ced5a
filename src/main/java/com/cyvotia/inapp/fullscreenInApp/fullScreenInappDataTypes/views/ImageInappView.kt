/*
 * All setup runs in init: the scale type is fixed from the data's alignment before loading starts,
 * and it never changes.
 */
package com.cyvotia.inapp.fullscreenInApp.fullScreenInappDataTypes.views

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import com.cyvotia.inapp.fullscreenInApp.ImageAlignment
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ImageData
import com.cyvotia.inapp.utils.ImagesHelper

/**
 * The image of a full-screen in-app message: a full image is cropped to fill its area, a half
 * image is shown whole inside it. The image is loaded from the message's URL.
 */
internal class ImageInappView(context: Context, val data: ImageData) : AppCompatImageView(context) {

    init {
        scaleType = if (data.imageAlignment == ImageAlignment.FULL) ScaleType.CENTER_CROP else ScaleType.FIT_CENTER
        // Left off so the view keeps the size its layout gives, rather than following the image's
        // aspect ratio.
        adjustViewBounds = false
        // Loading begins as soon as the view is constructed, through a new ImagesHelper for each
        // view.
        ImagesHelper().loadImage(data.imageUrl, this)
    }
}
