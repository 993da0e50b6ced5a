/*
 * Prints every bitmap in the map once each, working on a background thread. For each image it
 * scales the bitmap, saves a timestamped JPEG and sends its bytes through CP4Helper.requestPrint
 * and CP4Helper.print. On success it updates the snackbar, advances
 * CP4ServiceClass.mCurrentPosition against the map size and deletes the file. It checks
 * BaseActivity.isPrintingCancelled before each image and, after a success, waits until other code
 * clears BaseActivity.isPrintingDone.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.graphics.Bitmap
import android.os.Environment
import com.blankj.utilcode.util.ImageUtils
import com.hp.impulse.sprocket.activity.BaseActivity
import com.hp.impulse.sprocket.util.ImagePreviewUtil
import com.hp.impulse.sprocket.util.hp600.ip
import com.evbelor.cp4lib.CP4Helper
import com.evbelor.cp4lib.utils.MyUtil
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.concurrent.thread

suspend fun CP4ServiceClass.multiPrintPrintFunction(mPrintingImagesBitmapHashmap: HashMap<Int, Bitmap>) {
    thread {
        // Keys are not used, so images go in the HashMap's iteration order, which is not tied to
        // key order.
        for ((_, value) in mPrintingImagesBitmapHashmap) {
            if (BaseActivity.isPrintingCancelled) {
                break
            }

            for (j in 1..1) {
                if (BaseActivity.isPrintingCancelled) {
                    break
                }

                val resizedBitmap: Bitmap = ImageUtils.scale(value, 1232, 1786)

                // A new file is made for each image and deleted only after a successful send, so
                // failed sends leave it in saved_images.
                val imgFile = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/saved_images/" + System.currentTimeMillis() + "_test.jpeg")


                ImageUtils.save(resizedBitmap, imgFile, Bitmap.CompressFormat.JPEG, true)

                val dataFile = MyUtil.fileToByteArray(imgFile.toString())
                CP4Helper.requestPrint(ip)

                val sendResult = CP4Helper.print(dataFile)
                if (sendResult) {
                    BaseActivity.isPrintingDone = true
                    updateSnackBarViewForPrintStarted("Ready")
                    CP4ServiceClass.mCurrentPosition += 1
                    // For example, with 4 images and the counter starting at 0, the text goes from
                    // 1 of 4 to 4 of 4.
                    updatePrintCountText(CP4ServiceClass.mCurrentPosition, mPrintingImagesBitmapHashmap.size)
                    ImagePreviewUtil.deleteImageFromTemp(imgFile)
                } else {
                    // A failed image does not stop the loop, and the next image is tried.
                    onPrintFailedCopilotEvent(sendResult.toString(), 0)
                }

                // Wait until the current job is reported as finished
                while (BaseActivity.isPrintingDone) {
                    // The thread polls every 3 seconds, so the next image waits for the current
                    // job to be marked finished.
                    Thread.sleep(3000)
                }
            }
        }
    }


    withContext(Dispatchers.Main) {
    }
}
