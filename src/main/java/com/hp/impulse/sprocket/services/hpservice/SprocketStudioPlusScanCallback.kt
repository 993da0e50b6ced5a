/*
 * Watches a BLE scan and hands each found device whose name equals the saved printer's name to
 * autoConnectPrinter. Scan start and finish events are ignored.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.content.Context
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails

class SprocketStudioPlusScanCallback(
    private val baseActivityPrinterDetails: PrinterDetails,
    private val cpsc: CP4ServiceClass,
    private val context: Context
) : BleScanCallback() {
    override fun onScanFinished(scanResultList: List<BleDevice>) {}

    override fun onScanStarted(success: Boolean) {}

    override fun onScanning(bleDevice: BleDevice) {
        // Matching is by name only, so every scan result with that name triggers another
        // autoConnectPrinter call.
        if (baseActivityPrinterDetails.name == bleDevice.getName()) {
            cpsc.autoConnectPrinter(bleDevice, baseActivityPrinterDetails, context)
        }
    }
}
