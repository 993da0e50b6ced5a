/*
 * Setting cropRequest resets the view state to the request's theme and AspectRatio.initialRatio.
 * It also decodes the source picture into resizedBitmapLiveData, both on the calling thread. Later
 * crop changes come in through updateCropSize.
 */
package com.hp.impulse.sprocket.helperclasses.custompaperlength.ui

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.hp.impulse.sprocket.helperclasses.custompaperlength.cropview.AspectRatio
import com.hp.impulse.sprocket.helperclasses.custompaperlength.main.CropRequest
import com.hp.impulse.sprocket.helperclasses.custompaperlength.state.CropFragmentViewState

/**
 * The crop screen's state: the picture of the crop request, read at most MAX_SIZE pixels a side, and
 * the crop size as the user changes it.
 */
class ImageCropViewModel(private val app: Application) : AndroidViewModel(app) {

    /** A picture as the crop screen shows it: null when the request's picture can't be read. */
    data class ResizedBitmap(val bitmap: Bitmap?)

    private val cropViewStateData = MutableLiveData<CropFragmentViewState>()
    val cropViewStateLiveData: LiveData<CropFragmentViewState> get() = cropViewStateData

    private val resizedBitmapData = MutableLiveData<ResizedBitmap>()
    val resizedBitmapLiveData: LiveData<ResizedBitmap> get() = resizedBitmapData

    /**
     * LiveData.value may only be set on the main thread, so this setter must be called there.
     */
    var cropRequest: CropRequest? = null
        set(value) {
            field = value
            cropViewStateData.value = CropFragmentViewState(
                croppyTheme = value?.croppyTheme ?: com.hp.impulse.sprocket.helperclasses.custompaperlength.main.CroppyTheme.default(),
                aspectRatio = AspectRatio.initialRatio
            )
            resizedBitmapData.value = ResizedBitmap(value?.let { read(it) })
        }

    private fun read(request: CropRequest): Bitmap? = try {
        val resolver = app.contentResolver
        // The first pass reads only the size. The stream is opened again for the real decode
        // because the first one is used up.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(request.sourceUri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // Doubles the sample until both sides fit. Example, 5000x3000: 5000/2 = 2500 is still over
        // 2048, 5000/4 = 1250 fits, so sample = 4 and about 1250x750 is decoded.
        while (bounds.outWidth / sample > MAX_SIZE || bounds.outHeight / sample > MAX_SIZE) sample *= 2
        resolver.openInputStream(request.sourceUri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        }
    } catch (e: Exception) {
        null
    }

    /** The crop rectangle (on the original picture) changed: its size goes to the view state. */
    fun updateCropSize(cropRect: RectF) {
        // Before cropRequest is set the state is null, and it stays null here.
        cropViewStateData.value = cropViewStateData.value?.onCropSizeChanged(cropRect)
    }

    companion object {
        private const val MAX_SIZE = 2048
    }
}
