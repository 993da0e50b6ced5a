/*
 * Defines the base contract for preview screens: subclasses supply the image data and view source
 * and implement the editing, layout, tile and playback operations declared here. Tile mode is the
 * only shared logic. tileMode defaults to NONE, and hasTiles and the isTileMode properties all
 * derive from it, so overriding tileMode alone changes every one of them. OnInteractionListener is
 * the callback set a host implements to receive measurement failures and photo-fit messages.
 */
package com.hp.impulse.sprocket.ui.preview

import android.net.Uri
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.hp.impulse.sprocket.helperclasses.interfaces.ImageViewSource
import com.hp.impulse.sprocket.helperclasses.utils.ImageData

abstract class PreviewFragment : Fragment() {

    enum class TileMode { NONE, FOUR, NINE }

    /**
     * Nullable so a subclass may report no mode; this default getter always returns NONE.
     */
    open val tileMode: TileMode?
        get() = TileMode.NONE

    companion object {
        val TAG = "PreviewFragment"
    }

    abstract val imageData: ImageData?

    abstract val imageViewSource: ImageViewSource?

    abstract fun setupPreviewFragmentButtons(isPictvSelected: Boolean)

    abstract fun updateHW(width: Int, height: Int)

    abstract fun updateHWNew(width: Int, height: Int)

    abstract fun updateBlurDottedLandView(layoutParams: ViewGroup.LayoutParams)

    abstract fun updateBlurDottedPortView(layoutParams: ViewGroup.LayoutParams)

    abstract fun showEditButton()

    abstract fun hideEditButton()

    abstract fun disableEditButton()

    abstract fun updatePreviewRatio(width: Int, heightt: Int)

    abstract fun loadImage()

    abstract fun setImageUri(uri: Uri)

    abstract fun loadImageInBackground()

    abstract fun drawBitmap()

    abstract fun seekTo(pos: Int)

    abstract fun hideAllButtons()

    abstract fun resetTransformation()

    abstract fun selectPhoto(select: Boolean)

    abstract fun isTileSelected(tileNum: Int): Boolean

    abstract fun canvasImageFillfit(isPort: Boolean, isFit: Boolean)

    abstract fun canvasImageFillfit(isPort: Boolean)

    abstract fun canvasAspectFill()

    abstract fun canvasImageSpringBack()

    abstract fun refreshCustomImageLayout()

    /**
     * True for FOUR or NINE, and also when an override of tileMode returns null, since null is not
     * NONE.
     */
    open fun hasTiles(): Boolean {
        return !isTileModeNone
    }

    open val isTileModeNone: Boolean
        get() = tileMode == TileMode.NONE

    open val isTileModeFour: Boolean
        get() = tileMode == TileMode.FOUR

    open val isTileModeNine: Boolean
        get() = tileMode == TileMode.NINE

    interface OnInteractionListener {
        fun hideCannotFitPhotoIDMessage()
        fun onCannotFitPhotoID(size: String)
        fun onImageMeasureFail(e: Exception)
    }
}
