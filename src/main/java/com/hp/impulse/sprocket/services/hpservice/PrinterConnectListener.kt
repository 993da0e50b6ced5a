/*
 * Handles CP4 connection events for the service: a successful connect is reported as a copilot
 * event, a failed connect is ignored, and a lost link is handled on the UI thread. On loss, the
 * service is marked passive, printers are disconnected, the static error listener receives the
 * default device status and a disconnect message, and the BaseActivity firmware-update and
 * printing flags are reset.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.os.Handler

import com.blankj.utilcode.util.ThreadUtils
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.activity.BaseActivity
import com.hp.impulse.sprocket.model.PrinterError
import com.evbelor.cp4lib.CP4Helper
import com.evbelor.cp4lib.listener.ConnectListener

class PrinterConnectListener(private val cpsc: CP4ServiceClass) : ConnectListener {
    override fun onConnectSuccess() {
        cpsc.copilotEventPrinterConnected()
    }

    override fun onConnectFail(error: Exception?) {
    }

    override fun onLost() {
        ThreadUtils.runOnUiThread {
            // Nothing is reported or reset if CP4Helper still reports a connection when the loss
            // arrives.
            if (!CP4Helper.isConnect()) {
                cpsc.updateActivePassiveStatus("false")
                cpsc.mContext?.let { cpsc.disconnectConnectedPrinters(it) }

                // Report the default device status error, then the disconnection/firmware message
                if (CP4ServiceClass.sprocketStudioPlusPrinterErrorListener != null && BaseActivity.mErrorSnackBarDismiss) {
                    // The device-status report needs both a registered listener and
                    // mErrorSnackBarDismiss set; the firmware message below needs only the
                    // listener.
                    CP4ServiceClass.sprocketStudioPlusPrinterErrorListener?.onPrinterError(
                        PrinterError.getDeviceStatusMessage(cpsc.mDefaultStringErrorCode),
                        CP4ServiceClass.mDefaultErrorCode
                    )
                }

                var setStatusForDisconnect = cpsc.mContext?.getString(R.string.sprocket_title_printer_disconnected)
                // A disconnect during a running firmware update is reported with the
                // firmware-updated string instead of the disconnected one; both strings are null
                // when mContext is null.
                if (BaseActivity.mFWUpdationIsRunning) {
                    setStatusForDisconnect = cpsc.mContext?.getString(R.string.firmware_updated)
                }

                if (CP4ServiceClass.sprocketStudioPlusPrinterErrorListener != null) {
                    CP4ServiceClass.sprocketStudioPlusPrinterErrorListener?.onPrintingFirmwareError(setStatusForDisconnect)
                    BaseActivity.mFWUpdationIsRunning = false
                }

                // These flags are reset whether or not a listener exists, so the next connection
                // starts with the firmware update dialog allowed again and no "not right now"
                // choice remembered.
                BaseActivity.mFWUpdationSnackbarVisible = false
                BaseActivity.mFWUpdationIsRunning = false
                BaseActivity.isFwUpdateDialogNeedToShow = true
                BaseActivity.isFwNotRightNowClicked = false

                // Clear any pending printing done status
                BaseActivity.isPrintingDone = false

                if (BaseActivity.isPrintingDone) {
                    ThreadUtils.runOnUiThread {
                        Handler().postDelayed({
                            BaseActivity.isPrintingDone = false
                            cpsc.mContext?.getString(R.string.connect)?.let { printText ->
                                cpsc.updateSnackBarViewForPrintStarted(printText)
                            }
                        }, 2000)
                    }
                }
            }
        }
    }
}
