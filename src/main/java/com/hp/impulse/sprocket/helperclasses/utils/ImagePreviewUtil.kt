/*
 * Loads preview images into an InteractiveImageView through one lazily built Picasso instance, and
 * first copies http(s) sources to a temp file through an Rx chain that runs on a new thread and
 * delivers on the main thread. Three public loaders each reset isFromPreCut, then pick among three
 * private show methods that differ only in sizing (fit to the view, or scale down to a given
 * height) and in clearing the cache afterwards. Each show method sets the view's image type and
 * original file size before queuing an uncached Picasso request. It also parses maker-note JSON
 * from EXIF and writes bitmaps to the cache directory, recording the file on ImageData.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.MakerNotes
import com.hp.impulse.sprocket.helperclasses.custompaperlength.model.PreviewImage
import com.hp.impulse.sprocket.helperclasses.custompaperlength.view.InteractiveImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object ImagePreviewUtil {
    /**
     * Set to false at the start of every loader.
     */
    private var isFromPreCut = false
    /**
     * Built on the first getPicasso call and reused after that, so every request shares
     * PicassoUtil's memory cache.
     */
    private var picasso: Picasso? = null

    /**
     * Builds with the application context so the retained instance does not keep an Activity
     * alive; the !! means PicassoUtil.getPicassoCache must return non-null.
     */
    private fun getPicasso(context: Context): Picasso {
        return picasso ?: Picasso.Builder(context.applicationContext)
            .memoryCache(PicassoUtil.getPicassoCache(context)!!).build()
            .also { picasso = it }
    }

    /**
     * previewImage must be non-null. A remote URI is downloaded, and previewImage.uri is
     * overwritten with the local copy so later loads skip the download. Download failure reports a
     * new empty Exception, not the throwable, to the callback, which must then be non-null. Local
     * URIs go straight to showImage with fade on.
     */
    fun loadImageData(
        context: Context?,
        previewImage: PreviewImage?,
        interactiveImageView: InteractiveImageView?,
        callback: Callback?
    ) {
        isFromPreCut = false
        // A value with leading spaces still counts, because isHttpImage trims before checking the
        // prefix.
        if (isHttpImage(previewImage!!.uri)) {
            ImageFileUtil.downloadTempImage(context, previewImage.uri!!)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ uri ->
                    previewImage.uri = uri.toString()
                    showImage(context, uri.toString(), interactiveImageView, callback, true)
                }, { throwable -> callback!!.onError(Exception()) })
        } else {
            showImage(context, previewImage.uri!!, interactiveImageView!!, callback, true)
        }
    }

    /**
     * Same download-and-rewrite path as loadImageData, but sized to contentHeight. Videos load
     * with fade off; downloaded and local still images fade in.
     */
    fun loadImageDataCustomImageLayout(
        context: Context?,
        previewImage: PreviewImage?,
        interactiveImageView: InteractiveImageView?,
        contentHeight: Int,
        callback: Callback?
    ) {
        isFromPreCut = false
        if (isHttpImage(previewImage!!.uri)) {
            ImageFileUtil.downloadTempImage(context, previewImage.uri!!)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ uri ->
                    previewImage.uri = uri.toString()
                    showImageCustomImageLayout(
                        context!!,
                        uri.toString(),
                        interactiveImageView!!,
                        callback,
                        true,
                        contentHeight
                    )
                }, { throwable -> callback!!.onError(Exception()) })
        } else if (previewImage.isVideo) {
            showImageCustomImageLayout(
                context!!, previewImage.uri, interactiveImageView!!, callback,
                false, contentHeight
            )
        } else {
            showImageCustomImageLayout(
                context!!, previewImage.uri, interactiveImageView!!, callback,
                true, contentHeight
            )
        }
    }

    /**
     * Sets the dimension type and original file size on the view before the bitmap arrives, so
     * they are ready when the callback fires. An IOException in the try block is logged and sent
     * to the callback, which must be non-null in that case.
     */
    private fun showImageCustomImageLayout(
        context: Context,
        imageUri: String?,
        interactiveImageView: InteractiveImageView,
        callback: Callback?,
        fade: Boolean,
        contentHeight: Int
    ) {
        val uri = Uri.parse(imageUri)
        try {
            val imageBegin = ImageUtil.getImageDimensionType(context, imageUri)

            interactiveImageView.imageType = imageBegin
            interactiveImageView.updateOriginalFileSize(uri)

            // One Picasso instance is shared over the shared cache, and NO_CACHE on both
            // policies forces a fresh decode so an edited file at the same URI is not served
            // stale.
            var builder = getPicasso(context)
                .load(imageUri)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
            // fade false drops Picasso's fade-in, so the image appears at once.
            if (!fade) {
                builder = builder.noFade()
            }

            interactiveImageView.setBaseRotated(false)
            // resize(0, contentHeight) keeps the aspect ratio from the height, and onlyScaleDown
            // never enlarges. With contentHeight 1200, a 4000x3000 image becomes 1600x1200, and an
            // 800x600 image stays as it is.
            builder
                .resize(0, contentHeight)
                .onlyScaleDown()
                .centerInside()
                .into(interactiveImageView, callback)
        } catch (e: IOException) {
            Log.e("SPROCKET_LOG", "ImagePreviewUtil:showImage:91 " + e.message)
            callback!!.onError(e)
        }

    }

    /**
     * Reports an error through callback?.onError if context or imageUri is null, so a null
     * callback is tolerated there. Both paths pass fade false. A downloaded file replaces
     * imageData.imageUri.
     */
    fun loadCanvasAdjustImageData(
        context: Context?,
        imageData: ImageData,
        interactiveImageView: InteractiveImageView,
        contentHeight: Int,
        callback: Callback?
    ) {
        isFromPreCut = false
        if (context != null && imageData.imageUri != null) {
            if (isHttpImage(imageData.imageUri)) {
                ImageFileUtil.downloadTempImage(context, imageData.imageUri!!)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ uri ->
                        imageData.imageUri = uri.toString()
                        showImageCanvasAdjust(
                            context,
                            imageData.imageUri,
                            interactiveImageView,
                            callback,
                            contentHeight,
                            false
                        )
                    }, { throwable ->
                        callback!!.onError(
                            Exception()
                        )
                    })
            } else {
                showImageCanvasAdjust(
                    context,
                    imageData.imageUri,
                    interactiveImageView,
                    callback,
                    contentHeight,
                    false
                )
            }
        } else {
            callback?.onError(Exception())
        }
    }

    /**
     * Unlike the height-based variants, fit() sizes to the view's measured bounds, so the decode
     * waits until the view has been laid out. The view may be null here, but the context must not
     * be.
     */
    private fun showImage(
        context: Context?,
        imageUri: String?,
        interactiveImageView: InteractiveImageView?,
        callback: Callback?,
        fade: Boolean
    ) {
        Log.d("SPROCKET_LOG", "ImagePreviewUtil > showImage")
        val uri = Uri.parse(imageUri)
        try {
            interactiveImageView?.imageType = ImageUtil.getImageDimensionType(context, imageUri)
            interactiveImageView?.updateOriginalFileSize(uri)

            var builder = getPicasso(context!!)
                .load(imageUri)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)

            if (!fade) {
                builder = builder.noFade()
            }

            interactiveImageView?.setBaseRotated(false)
            builder
                .fit()
                .centerInside()
                .into(interactiveImageView, callback)
        } catch (e: IOException) {
            Log.e("SPROCKET_LOG", "ImagePreviewUtil:showImage:91 " + e.message)
            callback!!.onError(e)
        }

    }

    /**
     * Same sizing as showImageCustomImageLayout, but it also clears the Picasso cache.
     */
    private fun showImageCanvasAdjust(
        context: Context,
        imageUri: String?,
        interactiveImageView: InteractiveImageView,
        callback: Callback?,
        contentHeight: Int,
        fade: Boolean
    ) {
        Log.d("SPROCKET_LOG", "ImagePreviewUtil > showImage")
        val uri = Uri.parse(imageUri)
        try {
            val imageBegin = ImageUtil.getImageDimensionType(context, imageUri)

            interactiveImageView.imageType = imageBegin
            interactiveImageView.updateOriginalFileSize(uri)

            var builder = getPicasso(context)
                .load(imageUri)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
            if (!fade) {
                builder = builder.noFade()
            }

            interactiveImageView.setBaseRotated(false)
            builder
                .resize(0, contentHeight)
                .onlyScaleDown()
                .centerInside()
                .into(interactiveImageView, callback)

            // Picasso loads asynchronously, so this runs right after the request is queued, not
            // after the image is shown.
            PicassoUtil.clearCache()
        } catch (e: IOException) {
            Log.e("SPROCKET_LOG", "ImagePreviewUtil:showImage:91 " + e.message)
            callback!!.onError(e)
        }

    }

    private fun isHttpImage(imageUri: String?): Boolean {
        // Trims every char up to and including space, then checks the "http" prefix, which also
        // matches "https". A null URI gives false.
        val isHttpImage = imageUri?.trim { it <= ' ' }?.startsWith("http") ?: false
        Log.d("SPROCKET_LOG", "ImagePreviewUtil:isHttpImage:92 $isHttpImage = $imageUri")
        return isHttpImage
    }

    /**
     * imageData itself must be non-null. A null imageUri yields null without reading EXIF.
     */
    private fun getExifData(imageData: ImageData?): ExifUtil.ExifData? {
        return if (imageData!!.imageUri != null) {
            ExifUtil.extractExifInformation(imageData.imageUri!!)
        } else {
            null
        }
    }

    /**
     * Parses only when the maker note exists and its trimmed text is neither empty nor "?". The
     * untrimmed string is what goes to Gson. Malformed JSON is logged and null is returned.
     */
    fun getPhotoMakerNotes(previewImage: PreviewImage): MakerNotes? {
        val exifData = getExifData(previewImage.imageData)
        if (exifData?.makerNote != null && "" != exifData.makerNote.trim { it <= ' ' } &&
            ("?" != exifData.makerNote.trim { it <= ' ' })) {
            try {
                return Gson().fromJson(exifData.makerNote, MakerNotes::class.java)

            } catch (e: JsonSyntaxException) {
                Log.e("ImagePreviewUtil", e.message, e)
            }

        }
        return null
    }

    /**
     * Exceptions are logged, not thrown; imageData.transformedBitmap then keeps its earlier value.
     * The stream is flushed and closed in finally whether or not compress succeeded.
     */
    fun writeBitmap(context: ContextWrapper, tempBitmap: Bitmap, imageData: ImageData) {
        var out: FileOutputStream? = null
        try {
            val bitMapFolder = context.cacheDir
            // The name is the current time in milliseconds plus the fixed suffix, so two calls
            // within the same millisecond target the same file.
            val bitMapToPrintFile =
                File(bitMapFolder, System.currentTimeMillis().toString() + transformedBitmap)
            // Removes a file left by a same-millisecond call before it is rewritten.
            if (bitMapToPrintFile.exists()) {
                bitMapToPrintFile.delete()
            }
            out = FileOutputStream(bitMapToPrintFile)
            // The file is JPEG data despite the .png suffix.
            tempBitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, out)
            // Set after compress returns, whatever boolean compress returned.
            imageData.transformedBitmap = bitMapToPrintFile
        } catch (e: Exception) {
            Log.e("SPROCKET_LOG", e.message, e)
        } finally {
            try {
                out?.flush()
                out?.close()
            } catch (e: IOException) {
                Log.e("SPROCKET_LOG", e.message, e)
            }

        }
    }

    /**
     * Appended to the timestamp in writeBitmap's file name.
     */
    private const val transformedBitmap = "transformedBitmap.png"
    /**
     * Used as the JPEG quality in writeBitmap; changing it changes output size and fidelity.
     */
    const val jpegQuality = 90
}
