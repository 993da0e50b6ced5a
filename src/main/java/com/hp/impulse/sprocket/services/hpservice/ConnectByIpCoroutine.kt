/*
 * Connects to a printer by IP through CP4Helper, then handles the outcome on the UI thread. On
 * success it waits 2000 ms and re-checks the link. If the link is still up, it records the IP, the
 * default error code and the connected flag in the shared companion mPrinterDetails, then runs the
 * CP4ServiceClass post-connect steps. If the link has dropped, it falls back to AP-mode scanning.
 * On failure an IO coroutine reports the error and starts Bluetooth scanning for auto-connect.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.content.Context
import android.os.Handler
import com.blankj.utilcode.util.ThreadUtils
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass.Companion.mDefaultErrorCode
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass.Companion.mPrinterDetails
import com.hp.impulse.sprocket.services.hpservice.CP4ServiceClass.Companion.mSTAModeFunctionClass
import com.evbelor.cp4lib.CP4Helper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun CP4ServiceClass.connectByIpCoroutine(ip: String, cpsc: CP4ServiceClass, context: Context) {
    // Runs on whichever dispatcher called this suspend function; the boolean it returns picks the
    // branch below.
    val connectPrinter = CP4Helper.connectPrinter(ip)
    ThreadUtils.runOnUiThread {
        if (connectPrinter) {
            // The handler is created on the UI thread, so the delayed block also runs there, and
            // isConnect decides again 2000 ms later.
            Handler().postDelayed(
                    {
                        if(CP4Helper.isConnect()) {
                            // These writes go to the companion-level mPrinterDetails, shared by
                            // every CP4ServiceClass instance, before the status and event calls
                            // below.
                            mPrinterDetails.ip = ip
                            mPrinterDetails.printerErrorCode = mDefaultErrorCode
                            mPrinterDetails.connectedStatus = "true"
                            cpsc.setPrinterActiveStatus(true)
                            cpsc.onSTAConfiguredUpdateValues()
                            cpsc.switchingPrinterMethod()
                            cpsc.getPrinterStatus()
                            CP4Helper.getDevStatus()
                            cpsc.copilotEventPrinterConnected()
                        } else {
                            // If mContext is null, no fallback scan starts.
                            cpsc.mContext?.let {
                                cpsc.onAPModeScanning(it, "", mPrinterDetails)
                            }
                        }
                    }, 2000L
            )
        } else {
            // Launched in GlobalScope, so neither this function nor the UI block waits for the
            // failure handling.
            GlobalScope.launch(Dispatchers.IO) {
                mSTAModeFunctionClass?.onConnectionFailed()
                // Here connectPrinter is false, so both arguments are the string "false".
                cpsc.onErrorReportEvent(
                        connectPrinter.toString(),
                        connectPrinter.toString()
                )
                cpsc.initBluetoothScannerForAutoConnectivity(mPrinterDetails, context)
                withContext(Dispatchers.Main) {

                }
            }
        }
    }
    withContext(Dispatchers.Main){

    }
}
