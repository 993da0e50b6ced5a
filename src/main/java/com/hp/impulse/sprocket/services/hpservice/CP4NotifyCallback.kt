/*
 * Receives BLE characteristic notifications and parses each frame on a new thread, using the same
 * length and header checks as AutoConnectNotifyHandler. For the network configuration command, the
 * byte at offset 4 is a status. Status 1 with trailing bytes gives an IP string, which is passed
 * to service.showConnectByIpDialog and stored on CP4ServiceClass.mPrinterDetails. Every other
 * status calls onConnectionFailed on the static STA mode callback. Short frames are reported as
 * errors to the emitter supplied at construction.
 */
package com.hp.impulse.sprocket.services.hpservice

import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.exception.BleException
import com.hp.impulse.sprocket.util.hp600.ByteUtils
import com.evbelor.cp4lib.CP4Helper

import io.reactivex.ObservableEmitter
import io.reactivex.plugins.RxJavaPlugins

import java.util.concurrent.TimeoutException

import kotlin.concurrent.thread

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CP4NotifyCallback : BleNotifyCallback {
    /**
     * This emitter only receives errors for short frames and is never completed here.
     */
    private var emitter: ObservableEmitter<Any>
    private var service: CP4ServiceClass

    constructor(service: CP4ServiceClass, emitter: ObservableEmitter<Any>) {
        this.emitter = emitter
        this.service = service
    }

    override fun onNotifySuccess() {

    }

    override fun onNotifyFailure(exception: BleException) {

    }

    override fun onCharacteristicChanged(result: ByteArray) {
        // Each notification gets its own thread, so the BLE callback returns immediately, and
        // frames that arrive close together may be handled in any order.
        thread {
            val dataLength = result.size
            val cmdDataLen: Int = ByteUtils.bytes2ToInt_l(result, 1)
            val length = cmdDataLen + 3

            // Same check as AutoConnectNotifyHandler: with a length field of 5, a 6-byte frame
            // fails and an 8-byte frame passes.
            if (dataLength < length) {
                try {
                    emitter!!.onError(TimeoutException("notify data error"))
                    CP4ServiceClass.mSTAModeFunctionClass?.onConnectionFailed()
                } catch (e: Exception) {
                    RxJavaPlugins.onError(TimeoutException("notify data error"))
                }
                return@thread
            }
            val head: Byte = result[0]
            if (head != CP4Helper.HEAD) {
                return@thread
            }
            // The command byte follows the header byte and the two length bytes.
            val cmd: Byte = result[3]
            if (cmd == CP4Helper.CMD_BT_READ_MODE) {
                val modeType: Byte = result[4]
                when(modeType){
                    CP4Helper.CP4_MODE_AP->{
                        //AP mode do nothing
                    }
                }
            }else if (cmd == CP4Helper.CMD_BT_SET_AP) {

            }else if (cmd == CP4Helper.CMD_CONFIG_NETWORK) {
                val networkFlag: Byte = result[4]
                if (networkFlag.toInt() == 1) {
                    if (result.size > 5) {
                        // The IP is taken from offset 5 to the end of the array, not to the
                        // declared length. For example, a 14-byte frame yields 9 bytes.
                        // String(ipb) decodes them with the platform default charset.
                        val ipb = ByteArray(result.size - 5)
                        System.arraycopy(result, 5, ipb, 0, ipb.size)
                        val ip = String(ipb)
                        service.showConnectByIpDialog(ip)
                        CP4ServiceClass.mPrinterDetails.ip = ip
                    }
                } else if (networkFlag.toInt() == 2){
                    // Statuses 2 and 3 and any other value all take this same path:
                    // onConnectionFailed runs on the IO dispatcher, and the Main blocks do
                    // nothing.
                    GlobalScope.launch (Dispatchers.IO){
                        CP4ServiceClass.mSTAModeFunctionClass?.onConnectionFailed()
                        withContext(Dispatchers.Main){

                        }
                    }
                } else if (networkFlag.toInt() == 3) {
                    GlobalScope.launch (Dispatchers.IO){
                        CP4ServiceClass.mSTAModeFunctionClass?.onConnectionFailed()
                        withContext(Dispatchers.Main){

                        }
                    }
                } else{
                    GlobalScope.launch (Dispatchers.IO){
                        CP4ServiceClass.mSTAModeFunctionClass?.onConnectionFailed()
                        withContext(Dispatchers.Main){

                        }
                    }
                }
            }
        }
    }
}
