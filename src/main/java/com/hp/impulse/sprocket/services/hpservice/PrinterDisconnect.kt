/*
 * Builds a new PrinterConnectListener around this service for each disconnect, so no listener
 * state carries over between disconnects.
 */
package com.hp.impulse.sprocket.services.hpservice

/**
 * The Wi-Fi printer link went down: handled as a lost printer (stored as passive, BLE and Wi-Fi
 * torn down, the screen told), see PrinterConnectListener.onLost.
 */
internal fun CP4ServiceClass.onCp4PrinterDisconnect() {
    PrinterConnectListener(this).onLost()
}
