/*
 * On the main thread, this asks for printer status and then tells the STA mode object, if one is
 * set, that the printer is connected.
 */
package com.hp.impulse.sprocket.services.hpservice

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CP4ServiceClass.onSTAConfiguredUpdateValues() {
    withContext(Dispatchers.Main) {
        getPrinterStatus()
        CP4ServiceClass.mSTAModeFunctionClass?.onPrinterConnected()
    }
}
