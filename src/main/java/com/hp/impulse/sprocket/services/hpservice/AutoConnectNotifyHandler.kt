/*
 * Checks one notification frame from the printer and, when it reports the mode read command with
 * the AP mode value, passes the frame to service.getModeData on the UI thread. It is used as a
 * plain function object: invoke reads only the values given to the constructor.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.content.Context

import com.blankj.utilcode.util.ThreadUtils
import com.hp.impulse.sprocket.database.hpdatabase.PrinterDetails
import com.hp.impulse.sprocket.util.hp600.ByteUtils
import com.evbelor.cp4lib.CP4Helper

import io.reactivex.ObservableEmitter
import io.reactivex.plugins.RxJavaPlugins

import java.util.concurrent.TimeoutException

class AutoConnectNotifyHandler(private var result:ByteArray,private var emitter: ObservableEmitter<Any>,
                               private var service: CP4ServiceClass,
                               private var printerDetails: PrinterDetails,
                               private var context:Context):()->Unit {

    override fun invoke() {
        val dataLength = result.size
        // The two bytes at offsets 1 and 2 give the data length, and the whole frame needs that
        // many bytes plus three. For example, a length field of 5 requires at least 8 bytes.
        val cmdDataLen: Int = ByteUtils.bytes2ToInt_l(result, 1)
        val length = cmdDataLen + 3

        if (dataLength < length) {
            try {
                // A short frame fails the emitter's stream and the shared STA mode callback. If
                // either call throws, the same error goes to the RxJavaPlugins global handler
                // instead.
                emitter!!.onError(TimeoutException("notify data error"))
                CP4ServiceClass.mSTAModeFunctionClass?.onConnectionFailed()
            } catch (e: Exception) {
                RxJavaPlugins.onError(TimeoutException("notify data error"))
            }
            return
        }
        val head: Byte = result[0]
        // Frames whose first byte is not the expected header are dropped without any error.
        if (head != CP4Helper.HEAD) {
            return
        }
        val cmd: Byte = result[3]
        if (cmd == CP4Helper.CMD_BT_READ_MODE) {
            val modeType: Byte = result[4]
            when(modeType){
                CP4Helper.CP4_MODE_AP->{
                    // getModeData runs on the UI thread, so this method can be called from any
                    // thread.
                    ThreadUtils.runOnUiThread{
                        service.getModeData(result,printerDetails,context)
                    }
                }
            }
        }else if (cmd == CP4Helper.CMD_BT_SET_AP) {

        }
    }
}
