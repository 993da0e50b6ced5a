/*
 * Holds image helpers for a print app: loading a content URI into an InteractiveImageView, reading
 * image bounds to classify shape, scaling and matrix-drawing bitmaps, capturing a view as a
 * bitmap, a fade-out/fade-in image swap, and turning a bitmap into a white-on-transparent sticker
 * saved as an ImageData. The object keeps a little mutable state shared by all callers: the last
 * ratio from calculateRuntimeAspectRatio and two public dimension fields.
 * getImageDimensionType(Context, String) reads only the header through getImageBounds, then
 * classifies with the private overload. getSticker runs GPU filters in order and then recolors
 * pixels in place.
 */
package com.hp.impulse.sprocket.helperclasses.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.util.CollageUtil
import com.hp.impulse.sprocket.helperclasses.custompaperlength.view.InteractiveImageView
import java.io.File
import java.net.URLConnection
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceThresholdFilter

object ImageUtil {
    private const val mimeTypeBitmap = "image/bitmap"
    private const val mimeTypeMsBitmap = "image/x-ms-bmp"
    /**
     * Overwritten on each calculateRuntimeAspectRatio call, so it holds only the most recent ratio
     * across all callers.
     */
    private var runtimeAspectRatio = 0F
    var verticallyPhotoboothWidth = 520
    var verticallyPhotoboothHeight = 2310

    /**
     * Example: 400 wide by 300 high is LANDSCAPE, 300 by 400 is PORTRAIT, and equal sides,
     * including both -1, give SQUARE.
     */
    private fun getImageDimensionType(width: Int, height: Int): InteractiveImageView.ImageType {
        return when {
            height > width -> InteractiveImageView.ImageType.PORTRAIT
            height < width -> InteractiveImageView.ImageType.LANDSCAPE
            else -> InteractiveImageView.ImageType.SQUARE
        }
    }

    fun isHttpImage(imageUri: String?): Boolean {
        return imageUri?.trim { it <= ' ' }?.startsWith("http") ?: false
    }

    /**
     * Returns true only when context, decoded bitmap and view are all present; a missing bitmap or
     * view returns false without logging.
     */
    fun loadWithoutPicaso(activity: Context?, imageUri: Uri?, imageView: InteractiveImageView?): Boolean {
        if (activity != null) {
            val bitmap = ImageFileUtil.getBitmapFromUri(activity.contentResolver, imageUri)

            if (bitmap != null && imageView != null) {
                // Multiplying before dividing keeps integer precision: a 500 pixel wide view gives
                // 13 * 500 / 10 = 650, a 130% target.
                val targetWidth = 13 * imageView.width / 10
                val targetHeight = 13 * imageView.height / 10
                imageView.setImageBitmap(ImageFileUtil.resize(bitmap, targetWidth, targetHeight))

                if (imageView.isSquare) {
                    imageView.fitOrFill()
                }
                return true
            }
        } else {
            Log.d("SPROCKET_LOG", "ImageUtil:loadWithoutPicaso:142 FAILED TO LOAD")
        }
        return false
    }

    fun getTransformedBitmap(srcBitmap: Bitmap?, destWidth: Int, destHeight: Int, matrix: Matrix?): Bitmap {
        val destBitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(destBitmap)
        // Filling white first means any area the matrix leaves uncovered prints white instead of
        // transparent.
        canvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)
        // The !! operators throw NullPointerException if either the source bitmap or the matrix is
        // null.
        canvas.drawBitmap(srcBitmap!!, matrix!!, paint)

        return destBitmap
    }

    fun getImageDimensionType(activity: Context?, imageUri: String?): InteractiveImageView.ImageType {
        // Throws IllegalArgumentException when either argument is null.
        require(activity != null && imageUri != null)
        val options = getImageBounds(activity, imageUri)
        return getImageDimensionType(options.outWidth, options.outHeight)
    }

    private fun getImageBounds(activity: Context, imageUri: String): BitmapFactory.Options {
        val imageUri = Uri.parse(imageUri)

        val stream = activity.contentResolver.openInputStream(imageUri)

        val options = BitmapFactory.Options()
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
        // allocated; if decoding fails both are -1, which classifies as SQUARE.
        options.inJustDecodeBounds = true
        options.inPreferredConfig = Bitmap.Config.ARGB_8888

        BitmapFactory.decodeStream(stream, null, options)
        // openInputStream can return null, in which case this close throws NullPointerException.
        stream!!.close()

        return options
    }

    fun isBitmap(ctx: Context, imageData: ImageData): Boolean {
        val imageUri = imageData.imageUri ?: return false
        val cR = ctx.contentResolver
        val uri = Uri.parse(imageData.imageUri)
        // The resolver's MIME type is preferred; the file-name guess from the path is used only
        // when it reports none.
        var type = cR.getType(uri)
        if (type == null) {
            val ext = uri.path
            val fileNameMap = URLConnection.guessContentTypeFromName(ext)
            type = fileNameMap
        }

        return (mimeTypeBitmap == type || mimeTypeMsBitmap == type)
    }

    fun getResizedBitmap(bm: Bitmap, newWidth: Float, newHeight: Float): Bitmap {
        val width = bm.width
        val height = bm.height
        val matrix = Matrix()
        // Each axis scales on its own, so the ratio is not kept: 100x50 to 200x200 scales by 2 and
        // 4.
        matrix.postScale(newWidth / width, newHeight / height)
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false)
    }

    /**
     * Given a bitmap image, resize along the longest side to a desired size while keeping
     * the aspect ratio.
     *
     * @param image The bitmap to resize
     * @param maxSize The new size to resize either the width or height to
     * @return A resized bitmap that keeps original ratio
     */
    fun getResizedBitmap(image: Bitmap, maxSize: Int): Bitmap {
        var width = image.width
        var height = image.height

        val bitmapRatio = width.toFloat() / height.toFloat()
        // Example: 4000x3000 with maxSize 1000 gives ratio 1.333, width 1000 and height 750; a
        // square image takes the else branch and becomes maxSize on both sides.
        if (bitmapRatio > 1) {
            width = maxSize
            height = (width / bitmapRatio).toInt()
        } else {
            height = maxSize
            width = (height * bitmapRatio).toInt()
        }
        return Bitmap.createScaledBitmap(image, width, height, true)
    }

    fun loadBitmapFromView(v: View): Bitmap {
        v.isDrawingCacheEnabled = true
        val width = v.width
        val height = v.height
        // Measuring with EXACTLY pins the view to its current size before drawing; a view with
        // zero width or height makes createBitmap throw.
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))

        val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b))
        v.isDrawingCacheEnabled = false
        return b
    }

    fun calculateRuntimeAspectRatio(height: Float, width: Float): Float {
        // Height over width, so a 300 high, 200 wide area yields 1.5.
        runtimeAspectRatio = height / width
        return runtimeAspectRatio
    }

    fun setImageAnimated(context: Context?, iv: AppCompatImageView, newImage: Any?) {
        setImageAnimated(context, iv, newImage, 300)
    }

    /**
     * Fades out, swaps the image when the fade-out ends, then fades in, both over the same
     * duration. A Bitmap is set directly and an Int is loaded as a drawable resource, which needs
     * a non-null context; any other value keeps the old image but still fades in.
     */
    fun setImageAnimated(context: Context?, iv: AppCompatImageView, newImage: Any?, duration: Int) {
        val anim_out = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        val anim_in = AnimationUtils.loadAnimation(context, R.anim.fade_in)
        val durationL = duration.toLong()
        anim_out.duration = durationL
        anim_in.duration = durationL
        anim_out.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                if (newImage is Bitmap) {
                    iv.setImageBitmap(newImage)
                } else if (newImage is Int) {
                    iv.setImageDrawable(AppCompatResources.getDrawable(context!!, newImage))
                }
                iv.startAnimation(anim_in)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        iv.startAnimation(anim_out)
    }

    fun getSticker(context: Context?, bitmap: Bitmap?):Bitmap {
        var bmTemp = bitmap
        // create a list of filters to apply on a bitmap
        val filters = ArrayList<GPUImageFilter>()

        // Apply GPUImageLuminanceThresholdFilter
        val luminanceThresholdFilter = GPUImageLuminanceThresholdFilter()
        // Pixels above half luminance become white and the rest black; the invert that follows
        // swaps them, so bright areas end black.
        luminanceThresholdFilter.setThreshold(0.5f)
        filters.add(luminanceThresholdFilter)

        // Apply GPUImageColorInvertFilter the filter
        val colorInvertFilter = GPUImageColorInvertFilter()
        filters.add(colorInvertFilter)

        val gpuImage = GPUImage(context)

        // Filters run one after another, each on the previous output, so threshold must come
        // before invert.
        for(filter in filters){
            // Set the filter to gpuImage
            gpuImage.setFilter(filter)
            // Get the bitmap with filter applied
            bmTemp = gpuImage.getBitmapWithFilterApplied(bmTemp)
        }

        //Modify pixels color
        changeStickerPixelColor(bmTemp!!)
        return bmTemp;

    }

    /**
     * Exact ARGB matches: opaque black becomes transparent and any other non-white pixel becomes
     * white, so originally dark areas remain as a white shape. setPixels writes into the given
     * bitmap, which must be mutable or it throws IllegalStateException.
     */
    private fun changeStickerPixelColor(bitmap: Bitmap) {
        val pixels = IntArray(bitmap.height * bitmap.width)
        bitmap.getPixels(pixels, 0 , bitmap.width, 0 , 0 , bitmap.width, bitmap.height)
        for (i in pixels.indices) {
            if (pixels[i] == Color.BLACK) pixels[i] = Color.TRANSPARENT
            else if (pixels[i] != Color.WHITE) pixels[i] = Color.WHITE
        }
        bitmap.setPixels(pixels, 0 , bitmap.width, 0 , 0 , bitmap.width, bitmap.height)
    }

    /**
     * Returns null when the bitmap is null or when writing it to the cache directory throws, since
     * the exception is caught here and not rethrown.
     */
    fun createImageDataForPreCut(activity: Activity, stickerBitmap: Bitmap?): ImageData? {

        var imageData: ImageData? = null

        if (stickerBitmap != null) {

                // Create new imageData for scratch
                    val file: File
                    try {
                        // The !! turns a null write result into an exception, which the catch
                        // below absorbs, leaving imageData null.
                        file = CollageUtil.writeBitmap(activity.cacheDir, stickerBitmap)!!
                        imageData = ImageData(Uri.fromFile(file).toString(), 1)
                        imageData.setTransformedBitmap(file)
                    } catch (e: Exception) {
                    }
        }
        return imageData
    }
}
