/*
 * Extends the SDK's image load step so the editor can show a beautified photo-fix copy instead of
 * the original. onPhotoFixStateChanged picks a URI from the enabled flag and from whether the last
 * render was an export. The first time a copy of a given quality is needed, it starts a background
 * render and shows the original until that copy exists. The render writes the result to a temp
 * file, stores its URI and clears the matching in-progress flag. doOperation flags an export
 * incomplete while the high-quality copy is still rendering.
 */
package com.hp.impulse.sprocket.view.editor

import android.graphics.Bitmap
import android.net.Uri

import com.hp.impulse.sprocket.util.ImageUtil
import com.hp.impulse.sprocket.util.photofix.ImageFileUtil

import kotlin.math.sqrt

import ly.img.android.IMGLY
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.kotlin_extension.butMax
import ly.img.android.pesdk.ui.utils.MemoryUtility
import ly.img.android.pesdk.utils.ThreadUtils

class RoxLoadOperationWithPhotoFix : RoxLoadOperation() {
    /**
     * Each fix URI stays null until its render finishes. Once it is set, it is reused and that
     * quality is never rendered again.
     */
    var photoFixImageLowQualityUri: Uri? = null
    var photoFixImageHighQualityUri: Uri? =null
    /**
     * Filled from the loaded image source when a render runs, so it is null until the first render
     * reads it.
     */
    var originalImageUri: Uri? = null
    /**
     * Set by each doOperation call; onPhotoFixStateChanged uses the latest value to choose the
     * low- or high-quality copy.
     */
    private var inExportMode: Boolean = false
    /**
     * These in-progress flags stop a second render of the same quality from starting while one is
     * running.
     */
    private var whileRenderingLowQuality = false
    private var whileRenderingHighQuality = false

    private val loadState: LoadState by lazy {
        stateHandler.getStateModel(LoadState::class.java)
    }
    private val loadSettings: LoadSettings by lazy {
        stateHandler.getStateModel(LoadSettings::class.java)
    }
    private val photoFixSettings: PhotoFixSettings by lazy {
        stateHandler.getStateModel(PhotoFixSettings::class.java)
    }

    /**
     * Clears both in-progress flags on release so a later state change can start new renders; the
     * stored URIs are kept.
     */
    override fun onRelease() {
        super.onRelease()
        whileRenderingHighQuality = false
        whileRenderingLowQuality = false
    }

    override fun doOperation(requested: Requested): GlTexture {
        inExportMode = !requested.isPreviewMode
        // An export whose high-quality copy is still rendering is flagged as incomplete.
        if (inExportMode && whileRenderingHighQuality) {
            flagAsIncomplete()
        }
        return super.doOperation(requested)
    }

    fun onPhotoFixStateChanged() {
        val newSource = getPhotoFixUri(photoFixSettings.enabled, inExportMode)

        // A null result, with no fix copy and no known original, leaves the source as it is. The
        // source is assigned only when it differs.
        if (newSource != null) {
            if (loadSettings.source != newSource) {
                loadSettings.source = newSource
            }
        }

        try {
            uploadImageToTexture()
        } catch (e: Exception){
            //ignore exception
        }
    }

    private fun getPhotoFixUri(enabled: Boolean, isHighRes: Boolean) : Uri? {
        // Example: when enabled in preview mode with no low-quality copy yet, this starts one
        // low-quality render and returns originalImageUri until photoFixImageLowQualityUri is set.
        // When disabled, it always returns originalImageUri.
        return if (enabled && !isHighRes) {
            if (!whileRenderingLowQuality && photoFixImageLowQualityUri == null) {
                whileRenderingLowQuality = true
                val isInExportMode = false
                startPhotoFixBackgroundRender(isInExportMode)
            }
            photoFixImageLowQualityUri ?: originalImageUri
        } else if (enabled && isHighRes) {
            if (!whileRenderingHighQuality && photoFixImageHighQualityUri == null) {
                whileRenderingHighQuality = true
                val isInExportMode = true
                startPhotoFixBackgroundRender(isInExportMode)
            }
            photoFixImageHighQualityUri  ?: originalImageUri
        } else {
            originalImageUri
        }
    }

    fun startPhotoFixBackgroundRender(isInExportMode: Boolean)
    {
        val name: String = "Render Photo Fix" + System.identityHashCode(null)
        object : ThreadUtils.SequencedThreadRunnable(name) {
            override fun run(){
                // Rechecks the target URI on the worker thread, so a render of this quality that
                // has already finished is not repeated.
                if ((if (isInExportMode) photoFixImageHighQualityUri else photoFixImageLowQualityUri) == null) {
                    photoFixSettings.isBusy = true
                    val imageSource: ImageSource? = loadState.imageSource
                    if (imageSource != null) {
                        originalImageUri = imageSource.uri
                        // The budget is 40% of the free memory that MemoryUtility reports, and it
                        // is compared against the pixel count.
                        val maxUsableMemory = MemoryUtility.getMaxFreeMemory() / 2.5
                        val size = imageSource.size
                        var inputBitmap: Bitmap? = null
                        // Example: with a budget of 4,000,000, a 4000×3000 image (12,000,000
                        // pixels) is requested within 2000×2000, since sqrt(4,000,000) is 2000.
                        // Smaller images are loaded at full size.
                        if (size.width * size.height > maxUsableMemory) {
                            val maxSize: Int = sqrt(maxUsableMemory).butMax(2.147483646E9).toInt()
                            inputBitmap = imageSource.getBitmap(maxSize, maxSize, true)
                        }
                        else {
                            inputBitmap = imageSource.bitmap
                        }

                        // The URI, the in-progress flag and isBusy are updated only when a bitmap
                        // was obtained.
                        if (inputBitmap != null) {
                            val outputBitmap = ImageUtil.applyPhotoFixBeautify(inputBitmap)

                            // The export flag decides which URI and which in-progress flag are
                            // updated, and which quality is passed to the temp-file helper.
                            if (isInExportMode) {
                                photoFixImageHighQualityUri = Uri.fromFile(ImageFileUtil.createPhotoFixTempImage(IMGLY.getAppContext(), outputBitmap, isInExportMode))
                                whileRenderingHighQuality = false
                            } else {
                                photoFixImageLowQualityUri = Uri.fromFile(ImageFileUtil.createPhotoFixTempImage(IMGLY.getAppContext(), outputBitmap, isInExportMode))
                                whileRenderingLowQuality = false
                            }
                            photoFixSettings.isBusy = false
                        }
                    }
                }
            }
        }.invoke()
    }
}
