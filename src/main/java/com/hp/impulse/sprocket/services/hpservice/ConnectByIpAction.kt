/*
 * Connects to a printer by IP address, then finishes setup on the UI thread. invoke calls
 * connectPrinter on whatever thread runs it. If that call reports success, it waits 1200 ms,
 * confirms the link with isConnect and runs the CP4ServiceClass setup and status calls in a fixed
 * order. If the call fails, it reports the failure to the STA-mode handler on an IO coroutine.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.os.Handler
import com.blankj.utilcode.util.ThreadUtils
import com.evbelor.cp4lib.CP4Helper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectByIpAction(
    private val ip: String,
    private val cpsc: CP4ServiceClass
) : () -> Unit {
    override fun invoke() {
        val connectStatus = CP4Helper.connectPrinter(ip)
        ThreadUtils.runOnUiThread {
            if (connectStatus) {
                // This Handler is created inside runOnUiThread, so it binds to the main Looper and
                // the delayed block also runs there.
                Handler().postDelayed(Runnable {
                    // The connection is checked again after the delay, so setup is skipped if the
                    // link dropped in the meantime.
                    if (CP4Helper.isConnect()) {
                        cpsc.objectCreationSTA()
                        // The shared printer details need the IP and connected flag before
                        // onSTAConfiguredUpdateValues and the later calls run.
                        CP4ServiceClass.mPrinterDetails.ip = ip
                        CP4ServiceClass.mPrinterDetails.connectedStatus = "true"
                        cpsc.onSTAConfiguredUpdateValues()
                        cpsc.setPrinterActiveStatus(true)
                        cpsc.switchingPrinterMethod()
                        cpsc.getPrinterStatus()
                        CP4Helper.getDevStatus()
                        cpsc.copilotEventPrinterConnected()
                    }
                }, 1200L)
            } else {
                GlobalScope.launch(Dispatchers.IO) {
                    CP4ServiceClass.mSTAModeFunctionClass?.onConnectionFailed()
                    withContext(Dispatchers.Main) {
                    }
                }
            }
        }
    }

}
