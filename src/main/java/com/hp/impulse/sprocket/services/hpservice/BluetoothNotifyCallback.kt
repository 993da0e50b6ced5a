/*
 * Feeds BLE characteristic notifications into the auto-connect flow; success and failure callbacks
 * do nothing.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.content.Context

import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.exception.BleException
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails

import io.reactivex.ObservableEmitter

import kotlin.concurrent.thread

class BluetoothNotifyCallback(private val notify: ObservableEmitter<Any>, private val cpsc: CP4ServiceClass, private val baseActivityPrinterDetails: PrinterDetails, private val context: Context) : BleNotifyCallback() {
    override fun onNotifySuccess() {

    }

    override fun onCharacteristicChanged(result: ByteArray) {
        // Each notification's bytes, with the emitter, service, printer details and context, go to
        // an AutoConnectNotifyHandler run on its own new thread, so the handling runs off the
        // callback's thread.
        thread(block = AutoConnectNotifyHandler(result, notify, cpsc, baseActivityPrinterDetails, context))
    }

    override fun onNotifyFailure(exception: BleException) {

    }

}
