/*
 * Sends a firmware file to the printer through CP4Helper.updateFrameworkV2 and relays its
 * callbacks to a FirmwareSendListener on the UI thread. The static BaseActivity.hasHPSentFirmware
 * flag is set before the upload and cleared when verification fails. mFWUpdationIsRunning is set
 * true by each progress callback and false when an error is reported. The file stream is closed by
 * use when updateFrameworkV2 returns or throws.
 */
package com.hp.impulse.sprocket.services.hpservice

import com.blankj.utilcode.util.ThreadUtils
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.activity.BaseActivity
import com.hp.impulse.sprocket.services.FirmwareToPrinter
import com.hp.impulse.sprocket.util.Log
import com.evbelor.cp4lib.CP4Helper
import com.evbelor.cp4lib.listener.UpdateProgressListener
import java.io.File

class FirmwareUploadAction(
    private val firmwareFile: File,
    private val cpsc: CP4ServiceClass,
    private val firmwareSendListener: FirmwareToPrinter.FirmwareSendListener
) : () -> Unit {
    override fun invoke() {
        firmwareFile.inputStream().use { inputStream ->
            BaseActivity.hasHPSentFirmware = true
            Log.e("onGetProgress", "hasHPSentFirmware--" + BaseActivity.hasHPSentFirmware)
            CP4Helper.updateFrameworkV2(inputStream, object : UpdateProgressListener {
                // Only the codes -1, -2 and -3 map to a message and clear hasHPSentFirmware. Any
                // other value leaves error empty, so nothing is reported. For example, -2 gives
                // the loading-failed string.
                override fun onVerification(verification: Byte) {
                    var error = ""
                    if (verification.toInt() == -1) {
                        error = cpsc.getString(R.string.FW_firmware_verification_failed)
                        BaseActivity.hasHPSentFirmware = false

                    } else if (verification.toInt() == -2) {
                        error = cpsc.getString(R.string.FW_firmware_loading_failed)
                        BaseActivity.hasHPSentFirmware = false

                    } else if (verification.toInt() == -3) {
                        error = cpsc.getString(R.string.FW_firware_programming_failed)
                        BaseActivity.hasHPSentFirmware = false

                    }
                    Log.e("CP4ServiceClass", "verification--" + verification)
                    ThreadUtils.runOnUiThread {
                        // An empty string means the code was not a failure, so the listener, the
                        // running flag and the error event are left alone.
                        if (error != "") {
                            firmwareSendListener.onFirmwareError(error)
                            BaseActivity.mFWUpdationIsRunning = false
                            // The same message is passed as both arguments of the error event.
                            cpsc.onErrorReportEvent(error, error)
                        }
                    }

                }

                // The Int progress is widened to Float for the listener. Setting the running flag
                // on each call keeps it true for the whole transfer.
                override fun sendProgress(progress: Int) {
                    ThreadUtils.runOnUiThread {
                        Log.e("CP4ServiceClass", "sendProgress--" + progress)
                        BaseActivity.mFWUpdationIsRunning = true
                        firmwareSendListener.onProgress(progress.toFloat())
                    }
                }

                override fun getProgress(updateProgress: Int) {
                    ThreadUtils.runOnUiThread {
                        Log.e("CP4ServiceClass", "updateProgress--" + updateProgress)
                        BaseActivity.mFWUpdationIsRunning = true
                        firmwareSendListener.onGetProgress(updateProgress.toFloat())

                    }
                }
            })

        }
    }

}
