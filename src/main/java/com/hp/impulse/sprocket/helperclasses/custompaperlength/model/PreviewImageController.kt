/*
 * Keeps one shared, lazily created list of preview images built from ImageData, plus a collage
 * preview that is reset to an empty entry on each clear. setImagesArray clears the list before
 * filling it, so it replaces the contents rather than adding to them, and a null array leaves the
 * list empty.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.model

import com.hp.impulse.sprocket.helperclasses.utils.ImageData

class PreviewImageController private constructor() {
    private val previewImages: ArrayList<PreviewImage> = arrayListOf<PreviewImage>()
    private var collagePreviewImage: PreviewImage? = emptyCollagePreview()

    companion object {
        private var ourInstance: PreviewImageController? = null
        fun getInstance(): PreviewImageController {
            if (ourInstance == null) {
                ourInstance = PreviewImageController()
            }
            return ourInstance!!
        }
    }

    fun getSize() = previewImages.size

    fun clear() {
        previewImages.clear()
        collagePreviewImage = emptyCollagePreview()
    }

    private fun emptyCollagePreview(): PreviewImage {
        return PreviewImage(ImageData(null, null), true, false)
    }

    fun get(position: Int) = previewImages.getOrNull(position)

    /**
     * True only for a non-null list of the same size whose entries match by original content URI,
     * position by position, so a reordered list counts as different.
     */
    fun isDataListEquals(
            imagesArray: ArrayList<ImageData>?
    ) = imagesArray != null && imagesArray.size == previewImages.size &&
            previewImages.zip(imagesArray).all { (image, data) ->
                image.imageData?.originalContentUri == data?.originalContentUri
            }

    fun setImagesArray(imagesArray: ArrayList<ImageData>?, isEdited: Boolean) {
        clear()
        imagesArray?.let { array ->
            array.forEach {
                previewImages.add(PreviewImage(it, true, isEdited))
            }
        }

    }

}
