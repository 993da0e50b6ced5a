package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context
import android.graphics.Bitmap

import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.ThumbnailItem

/**
 * Keeps two process-wide lists: thumbnails waiting to be filtered and thumbnails already filtered.
 */
object ThumbnailManager {

    private var filterThumbs: MutableList<ThumbnailItem> = ArrayList(10)

    private var processedThumbs: MutableList<ThumbnailItem> = ArrayList(10)

    /**
     * Used to add thumbnail which need to be process later.
     * @param thumbnailItem {@link ThumbnailItem}
     */
    fun addThumb(thumbnailItem: ThumbnailItem) {
        filterThumbs.add(thumbnailItem)
    }

    /**
     * Resizes each added thumbnail, applies its filter and adds it to the processed thumbnails list.
     * @return list of the processed {@link ThumbnailItem}.
     */
    fun processThumbs(context: Context): List<ThumbnailItem> {

        // Neither list is emptied here, so a second call filters the same items again and appends
        // them to the processed list a second time; only clearThumbs resets both. Each item's
        // image must be non-null or the `!!` throws.
        filterThumbs.forEach { thumb ->
            var bitmap = getResizedBitmap(thumb.image!!, 67)
            bitmap = thumb.filter.processFilter(bitmap)
            // The item is changed in place, so its original image is replaced by the small
            // filtered copy.
            thumb.image = bitmap
            processedThumbs.add(thumb)
        }

        // This returns the live list, not a copy, so later calls to this method change what an
        // earlier caller holds.
        return processedThumbs
    }

    /**
     * Used to clear the lists of processed and unprocessed thumbnails.
     */
    fun clearThumbs() {
        // The lists are replaced, not cleared, so a list returned earlier keeps its items.
        filterThumbs = ArrayList()
        processedThumbs = ArrayList()
    }

    /**
     * Scales so the longer side equals maxSize and keeps the aspect ratio; the shorter side is
     * truncated. For example, 200×100 at 67 gives a ratio of 2, so the result is 67×33. A square
     * goes to the else branch and becomes 67×67.
     */
    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {

        val bitmapRatio = image.width.toFloat() / image.height.toFloat()
        val width: Int
        val height: Int

        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }

        return Bitmap.createScaledBitmap(image, width, height, true)
    }

}
