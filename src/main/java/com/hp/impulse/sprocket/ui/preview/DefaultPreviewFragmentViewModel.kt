/*
 * Makes a rotated, upright copy of the selected image on a background thread, saves it to a
 * temporary file, and draws the user's scale, rotate and move gestures onto it through one shared
 * previewMatrix. Gestures that arrive before any measurement are queued as Runnables in
 * pendingActions and start a measurement. drawChangesToFile runs that queue under
 * transformationLock and then applies the matrix. The worker thread reports completion and
 * failures through two LiveData values. resetTransformation clears the matrix, the queue and the
 * measured values, so the next gesture measures again.
 */
package com.hp.impulse.sprocket.ui.preview

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.util.Size

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.hp.impulse.sprocket.helperclasses.ApplicationController
import com.hp.impulse.sprocket.helperclasses.utils.ExifUtil
import com.hp.impulse.sprocket.helperclasses.utils.ImageData
import com.hp.impulse.sprocket.helperclasses.utils.ImageFileUtil
import com.hp.impulse.sprocket.helperclasses.utils.ImagePreviewUtil
import com.hp.impulse.sprocket.helperclasses.utils.ImageUtil
import com.hp.impulse.sprocket.helperclasses.utils.Log

import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class DefaultPreviewFragmentViewModel(application: Application) : AndroidViewModel(application) {

    private val transformationLock = Any()
    private val TAG = "PreviewViewModel"

    var previewMatrix: Matrix = Matrix()
        private set
    private val hasMeasureFinish = AtomicBoolean(false)
    private val isWorking = AtomicBoolean(false)
    private var width: Int? = null
    private var height: Int? = null
    private var widthScale: Float? = null
    private var heightScale: Float? = null
    private var transformedImageFile: File? = null
    private val pendingActions = ArrayList<Runnable>()

    //LiveData
    private val hasFinishMeasureWork = MutableLiveData<Boolean>()
    private val workException = MutableLiveData<Exception>()

    companion object {
        // Smallest allowed length for the shorter side of a newly decoded image: a 600x800 bitmap
        // gives deltaValue = 1000/600 ≈ 1.667 and is resized to 1000x1333.
        private const val minTransformSize = 1000f
    }

    fun hasFinishWork(): LiveData<Boolean> {
        return hasFinishMeasureWork
    }

    fun hasWorkException(): LiveData<Exception> {
        return workException
    }

    /**
     * Run work in a other thread, to not blockage main thread, and notify if finish event in a LiveData object
     */
    fun measureImageSize(imageData: ImageData, size: Size) {
        // compareAndSet lets only one measuring thread run at a time; calls made while it is
        // working do nothing here, but their queued actions still wait for the drain.
        if (!hasMeasureValues() && isWorking.compareAndSet(false, true)) {
            hasFinishMeasureWork.postValue(false)
            Thread(Runnable {
                performImageSizeMeasureWork(imageData, size)
            }).start()
        }
    }


    /**
     * Run and handle the work of measuring and storing the bitmap,
     * and notify when finish in a LiveData object
     */
    private fun performImageSizeMeasureWork(imageData: ImageData, size: Size) {
        isWorking.set(true)

        try {
            val transformedBitmap = imageData.transformedBitmap
            val imageUri = Uri.parse(imageData.imageUri)
            val orientation = ExifUtil.getImageRotation(imageUri)

            val absolutePath = transformedBitmap?.absolutePath
            var bitmap: Bitmap
            if (absolutePath == null) {
                // With no transformed file yet, the original image is read through the content
                // resolver from its uri.
                val inputStream = ApplicationController.applicationControlerContext!!.contentResolver.openInputStream(imageUri)
                bitmap = BitmapFactory.decodeStream(inputStream)
                inputStream?.close()

                if ((bitmap.height < minTransformSize) || (bitmap.width < minTransformSize)) {
                    // Dividing by the shorter side brings that side up to 1000 while keeping the
                    // aspect ratio.
                    val deltaValue = minTransformSize / (if (bitmap.height < bitmap.width) bitmap.height else bitmap.width)
                    val resizedWidth = bitmap.width * deltaValue
                    val resizedHeight = bitmap.height * deltaValue
                    bitmap = ImageUtil.getResizedBitmap(bitmap, resizedWidth, resizedHeight)
                }
            } else {
                bitmap = BitmapFactory.decodeFile(absolutePath)
            }

            width = bitmap.width
            height = bitmap.height

            val rotationMatrix = Matrix()
            // Any other EXIF orientation leaves rotationMatrix as identity, so createBitmap copies
            // the image unrotated.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_180 -> rotationMatrix.postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_90 -> rotationMatrix.postRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_270 -> rotationMatrix.postRotate(270f)
            }

            var originalBMap = Bitmap.createBitmap(bitmap, 0, 0, width!!, height!!, rotationMatrix, true)

            width = originalBMap.width
            height = originalBMap.height

            // A landscape result is turned a further 90°, so the stored image always has width <=
            // height; the sizes are read again afterwards because this swaps them.
            if (width!! > height!!) {
                val matrix1 = Matrix()
                matrix1.postRotate(90f)
                val tempBitmap = Bitmap.createBitmap(originalBMap, 0, 0, width!!, height!!, matrix1, true)
                originalBMap.recycle()
                originalBMap = tempBitmap
            }

            width = originalBMap.width
            height = originalBMap.height

            // scale between the image view and the image
            heightScale = height!!.toFloat() / size.height
            widthScale = width!!.toFloat() / size.width

            // The temporary file is reused across measurements until resetTransformation clears
            // it.
            if (transformedImageFile == null) {
                transformedImageFile = ImageFileUtil.createTemporaryFile(getApplication())
            }
            ImageFileUtil.storeImage(getApplication(), originalBMap, transformedImageFile, false)
            // This first draw also runs any gestures that were queued before the measurement
            // finished.
            drawChangesToFile(transformedImageFile, imageData)

            originalBMap.recycle()
        } catch (ex: Exception) {
            Log.w(TAG, "Unable to load imageUri:${ex.message}", ex)
            workException.postValue(ex)
        }

        // Reached after the catch as well, so observers receive true even when loading failed; the
        // error itself goes to workException.
        hasMeasureFinish.set(true)
        hasFinishMeasureWork.postValue(true)

        isWorking.set(false)
    }

    /**
     * Needs a finished measurement; problems are posted to workException rather than thrown to the
     * caller.
     */
    fun drawTo(imageData: ImageData) {
        val transformedImageFile = this.transformedImageFile
        if (transformedImageFile == null) {
            workException.postValue(Exception("Draw called without a success measure."))
            return
        }

        try {
            drawChangesToFile(transformedImageFile, imageData)
        } catch (ex: Exception) {
            workException.postValue(ex)
        }
    }

    /**
     * The last check reads the LiveData value, which changes only after a posted value reaches the
     * main thread, so this stays false for a short time after the worker posts true.
     */
    private fun hasMeasureValues(): Boolean {
        return (width != null && height != null && transformedImageFile != null && widthScale != null &&
                heightScale != null && hasFinishMeasureWork.value != null && hasFinishMeasureWork.value!!)
    }

    @Synchronized
    private fun drawChangesToFile(file: File?, imageData: ImageData) {
        var scrop: Bitmap? = null
        val startTime = System.nanoTime()
        var bitmap: Bitmap? = null
        try {
            //Large allocation
            bitmap = BitmapFactory.decodeFile(file!!.absolutePath)

            // Holding transformationLock stops gesture calls from changing previewMatrix or
            // pendingActions while the queue is drained and the matrix is applied.
            synchronized(transformationLock) {
                this.runPendingTransformations()
                scrop = ImageUtil.getTransformedBitmap(bitmap, width!!, height!!, previewMatrix)
            }
            // Both bitmaps are recycled in finally even when this fails; the exception is
            // rethrown, so drawTo posts it and the measurement catch logs and posts it.
            ImagePreviewUtil.writeBitmap(getApplication(), scrop!!, imageData)
        } catch (e: Exception) {
            Log.d(TAG, e.message!!)
            throw e
        } finally {
            scrop?.recycle()
            bitmap?.recycle()
        }
        val endTime = System.nanoTime()
        // Converts nanoseconds to seconds.
        val runningTimeInSeconds = (endTime - startTime) / 1000000000.0
        Log.d(TAG, "File size: " + if (imageData.transformedBitmap != null) imageData.transformedBitmap!!.length() else "unknown")
        Log.d(TAG, "Execution duration: $runningTimeInSeconds")
    }


    /**
     * Runs queued actions in the order they were added; it is only called while transformationLock
     * is held.
     */
    private fun runPendingTransformations() {
        while (pendingActions.size > 0) {
            pendingActions.removeAt(0).run()
        }
    }

    /**
     * The focus point is mapped from view to image pixels with the measured scales; without
     * measured values the action is queued and runs in the next drawChangesToFile, after the
     * scales are set.
     */
    fun onScale(scaleFactor: Float, focusX: Float, focusY: Float, interactiveImageViewSize: Size, imageData: ImageData) {
        synchronized(transformationLock) {
            val action = Runnable {
                this.previewMatrix.postScale(scaleFactor, scaleFactor, focusX * this.widthScale!!, focusY * this.heightScale!!)
            }

            if (hasMeasureValues()) {
                action.run()
            } else {
                pendingActions.add(action)
                measureImageSize(imageData, interactiveImageViewSize)
            }
        }
    }

    /**
     * Rotation in degrees about the mapped focus point, queued in the same way as onScale.
     */
    fun onRotate(rotation: Float, focusX: Float, focusY: Float, interactiveImageViewSize: Size, imageData: ImageData) {
        synchronized(transformationLock) {
            val action = Runnable {
                previewMatrix.postRotate(rotation, focusX * widthScale!!, focusY * heightScale!!)
            }

            if (hasMeasureValues()) {
                action.run()
            } else {
                pendingActions.add(action)
                measureImageSize(imageData, interactiveImageViewSize)
            }
        }
    }

    /**
     * The view-space offset is scaled into image pixels, so dx=10 with widthScale 2.0 moves the
     * matrix 20 pixels.
     */
    fun onTranslate(dx: Float, dy: Float, interactiveImageViewSize: Size, imageData: ImageData) {
        synchronized(transformationLock) {
            val action = Runnable {
                previewMatrix.postTranslate(dx * widthScale!!, dy * heightScale!!)
            }

            if (hasMeasureValues()) {
                action.run()
            } else {
                pendingActions.add(action)
                measureImageSize(imageData, interactiveImageViewSize)
            }
        }
    }

    /**
     * Replacing the matrix and dropping transformedImageFile makes the next gesture measure again
     * and write a new temporary file.
     */
    fun resetTransformation() {
        synchronized(transformationLock) {
            previewMatrix.reset()
            previewMatrix = Matrix()
            pendingActions.clear()
        }

        transformedImageFile = null
        hasFinishMeasureWork.postValue(false)
        hasMeasureFinish.set(false)
        width = null
        height = null
        widthScale = null
        heightScale = null
    }
}
