/*
 * Loads in-app message images with Picasso. loadImage shows one URL in a view, while
 * prefetchImages gathers each message's image URLs by model type, keeps the valid ones and fetches
 * them into Picasso's cache without a view. Both paths go through loggingCallback, which logs the
 * outcome and passes it on to an optional Callback.
 */
package com.cyvotia.inapp.utils

import android.widget.ImageView
import com.cyvotia.inapp.FullscreenIamPresentationModel
import com.cyvotia.inapp.InAppMessage
import com.cyvotia.inapp.NpsInappPresentationModel
import com.cyvotia.inapp.SimpleIamPresentationModel
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ImageData
import com.cyvotia.inapp.utils.extensions.isValidUrl
import com.squareup.picasso.Picasso

internal class ImagesHelper {
    fun loadImage(imageUrl: String?, imageView: ImageView?, callback: Callback? = null) {
        // Missing input is reported through the callback instead of thrown; with no callback the
        // call does nothing.
        if (imageUrl.isNullOrEmpty() || imageView == null) {
            callback?.onError("ImageUrl or ImageView are empty")
        } else {
            Picasso.get().load(imageUrl).into(
                imageView,
                loggingCallback(imageUrl, callback)
            )
        }
    }

    fun prefetchImages(messages: List<InAppMessage>) {
        messages.map { message -> getImageUrls(message) }
            .flatten()
            .filter { url -> url.isValidUrl() }
            .forEach { url -> prefetchSingleImage(url) }
    }

    /**
     * Simple and NPS models give at most one URL, fullscreen models give one per ImageData item,
     * and any other model gives none.
     */
    private fun getImageUrls(message: InAppMessage): List<String> =
        when (message.model) {
            is SimpleIamPresentationModel -> {
                listOfNotNull((message.model as SimpleIamPresentationModel).imageUrl)
            }
            is FullscreenIamPresentationModel -> {
                (message.model as FullscreenIamPresentationModel).viewDataList
                    .filterIsInstance<ImageData>()
                    .map { it.imageUrl }
            }
            is NpsInappPresentationModel -> {
                listOfNotNull((message.model as NpsInappPresentationModel).imageUrl)
            }
            else -> emptyList()
        }

    /**
     * fetch only downloads into the cache, so later loads of the same URL can be served from it.
     */
    private fun prefetchSingleImage(url: String) {
        Picasso.get().load(url)
            .fetch(loggingCallback(url))
    }

    /**
     * The callback defaults to null, so prefetches only log.
     */
    private fun loggingCallback(
        imageUrl: String?,
        callback: Callback? = null
    ): com.squareup.picasso.Callback = object : com.squareup.picasso.Callback {
        override fun onSuccess() {
            InappLog.log("Image loaded with url $imageUrl}")
            callback?.onSuccess()
        }

        override fun onError(e: java.lang.Exception?) {
            InappLog.log("Unable to load image loaded with url $imageUrl}, with exception ${e?.message}")
            callback?.onError(e?.message)
        }
    }
}
