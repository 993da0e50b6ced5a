/*
 * Prints the bitmap stored under key 0 a given number of times, working on a background thread.
 * The image is scaled and saved once as a JPEG in saved_images under the public Pictures
 * directory. Each copy then reloads, rescales and rewrites that file and sends its bytes through
 * CP4Helper.requestPrint and CP4Helper.print. The loop shares state with other code through
 * BaseActivity flags: isPrintingCancelled stops it before the next copy, and isPrintingDone is set
 * after a successful send and then polled.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.graphics.Bitmap
import android.os.Environment
import com.blankj.utilcode.util.ImageUtils
import com.hp.impulse.sprocket.activity.BaseActivity
import com.hp.impulse.sprocket.util.ImagePreviewUtil
import com.hp.impulse.sprocket.util.Log
import com.hp.impulse.sprocket.util.hp600.ip
import com.evbelor.cp4lib.CP4Helper
import com.evbelor.cp4lib.utils.MyUtil
import java.io.File
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.concurrent.thread

/**
 * The function returns as soon as the thread is started and the empty Main block has run, so
 * callers do not wait for any copy to print.
 */
suspend fun CP4ServiceClass.multiCopyPrintFunction(
    mPrintingImagesBitmapHashmap: HashMap<Int, Bitmap>,
    numberOfCopies: Int
) {

    thread {

        // Only the entry at key 0 is printed, and any other images in the map are ignored.
        val bm = mPrintingImagesBitmapHashmap[0]
        val resizedBitmap = ImageUtils.scale(bm, 1232, 1786)

        // The name comes from the current time in milliseconds, so each call writes a new file.
        val imgFile = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .toString() + "/saved_images/" + System.currentTimeMillis() + "_test.jpeg"
        )
        ImageUtils.save(resizedBitmap, imgFile, Bitmap.CompressFormat.JPEG, true)

        // The range starts at 1, so a count of zero or less sends nothing. The check i ==
        // numberOfCopies marks the last copy.
        for (i in 1..numberOfCopies) {
            if (BaseActivity.isPrintingCancelled) {
                break
            }

            // Rescale and rewrite the saved image before sending each copy
            ImageUtils.save(
                ImageUtils.scale(ImageUtils.getBitmap(imgFile), 1232, 1786),
                imgFile,
                Bitmap.CompressFormat.JPEG,
                true
            )

            val dataFile = MyUtil.fileToByteArray(imgFile.toString())

            CP4Helper.requestPrint(ip)

            val sendResult = CP4Helper.print(dataFile)


            Log.e("multiCopyPrintFunction", "sendResult -:" + sendResult)

            // For example, with 3 copies and mCurrentPosition starting at 0, successful sends show
            // 1 of 3, 2 of 3 and 3 of 3.
            if (sendResult) {
                BaseActivity.isPrintingDone = true
                updateSnackBarViewForPrintStarted("Ready")
                CP4ServiceClass.mCurrentPosition += 1
                updatePrintCountText(CP4ServiceClass.mCurrentPosition, numberOfCopies)
                // The file is deleted only when the last copy succeeds, so a failed last copy
                // leaves it on disk.
                if (i == numberOfCopies) {
                    ImagePreviewUtil.deleteImageFromTemp(imgFile)
                }
            } else {
                // A failure is reported and the loop goes on to the next copy.
                onPrintFailedCopilotEvent(sendResult.toString(), 0)
            }

            // Wait until the current job is reported as finished
            while (BaseActivity.isPrintingDone) {
                // This code only sets the flag to true, so the thread sleeps in 3 second steps
                // until other code clears it.
                Thread.sleep(3000)
            }
        }
    }


    withContext(Dispatchers.Main) {
    }

}
