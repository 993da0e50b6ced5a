/*
 * Stores the given firmware version and CP4Helper's serial number in the shared mPrinterDetails,
 * then passes that object to the view model.
 */
package com.hp.impulse.sprocket.services.hpservice

import com.evbelor.cp4lib.CP4Helper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CP4ServiceClass.firmwareVersionCoroutine(
    mfwVersion: String,
    cpsc: CP4ServiceClass
) {
    CP4ServiceClass.mPrinterDetails.fwVersion = mfwVersion
    CP4ServiceClass.mPrinterDetails.sn = CP4Helper.getSN()
    cpsc.mViewModel.updateFWDetails(CP4ServiceClass.mPrinterDetails)
    withContext(Dispatchers.Main) {

    }
}
