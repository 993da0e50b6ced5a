/*
 * Sets the shared firmware version even when it is null, but persists it through
 * updateFirmwareVersionDetails only when a version is given.
 */
package com.hp.impulse.sprocket.services.hpservice

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Update firmware version variables and persist
internal suspend fun CP4ServiceClass.updateFirmwareVersion(version: String?) {
    CP4ServiceClass.mPrinterDetails.fwVersion = version
    version?.let {
        updateFirmwareVersionDetails(it)
    }
    withContext(Dispatchers.Main) {
    }
}
