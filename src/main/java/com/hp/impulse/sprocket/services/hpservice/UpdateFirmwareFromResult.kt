/*
 * Copies the result's data, as a string, into the shared printer details' firmware version, and
 * persists the same string through updateFirmwareVersionDetails.
 */
package com.hp.impulse.sprocket.services.hpservice

import com.evbelor.cp4lib.data.ResultData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Update firmware version from ResultData
internal suspend fun CP4ServiceClass.updateFirmwareFromResult(resultData: ResultData<*>) {
    CP4ServiceClass.mPrinterDetails.fwVersion = resultData.data.toString()
    updateFirmwareVersionDetails(resultData.data.toString())
    withContext(Dispatchers.Main) {
    }
}
