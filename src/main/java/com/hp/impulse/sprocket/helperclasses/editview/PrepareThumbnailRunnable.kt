/*
 * Builds one thumbnail item per filter name from a scaled-down copy of the bitmap, then refills
 * the activity's thumbnail list with ThumbnailManager's processed result. Nothing changes when the
 * bitmap is null or thumbnail creation returns null.
 */
package com.hp.impulse.sprocket.helperclasses.editview

import android.graphics.Bitmap
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.FilterMatrixList
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.ThumbnailItem
import com.hp.impulse.sprocket.helperclasses.utils.ThumbnailManager

/**
 * load ThumbnailManager and thumbnailItemList
 */
class PrepareThumbnailRunnable(private val bitmap: Bitmap?, private val activity: CAEditViewActivity): Runnable
{
    override fun run()
    {
        val thumbnail = bitmap?.let {
            // The thumbnail size comes from 50 dp and 60 dp, converted to pixels for this
            // activity.
            activity.createThumbnail(
                bitmap,
                activity.convertDpToPx(activity, 50),
                activity.convertDpToPx(activity, 60)
            )
        }

        thumbnail?.also { thumbnail ->
            ThumbnailManager.clearThumbs()
            activity.getThumbnailItemList().clear()


            for (filterName in FilterMatrixList.filterList) {
                val thumbnailItem = ThumbnailItem().apply {
                    image = thumbnail
                    imageEdit = bitmap
                    filterModel.colorMatrix = FilterMatrixList.getFilter(filterName)
                    this.filterName = filterName
                }

                ThumbnailManager.addThumb(thumbnailItem)
            }

            activity.getThumbnailItemList().addAll(ThumbnailManager.processThumbs(activity))
            // Every item shares the same small thumbnail and full bitmap and differs only in its
            // filter matrix and name.
            activity.runOnUiThread(PrepareThumbnailEmptyRunnable)
        }
    }
}
