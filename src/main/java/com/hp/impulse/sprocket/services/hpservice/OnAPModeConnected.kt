/*
 * On the main thread, this notifies the registered listener and then the STA mode object that the
 * printer connected, skipping either one if it is null.
 */
package com.hp.impulse.sprocket.services.hpservice

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun onAPModeConnected() {
    withContext(Dispatchers.Main) {
        if (CP4ServiceClass.mListeners != null) {
            CP4ServiceClass.mListeners?.onConnectPrinter()
        }
        if (CP4ServiceClass.mSTAModeFunctionClass != null) {
            CP4ServiceClass.mSTAModeFunctionClass?.onPrinterConnected()
        }
    }
}
