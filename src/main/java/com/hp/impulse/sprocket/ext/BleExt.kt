/*
 * Wraps BleManager's callback-based MTU, read, write and notify operations as RxJava Observables,
 * turning each BleException into an IllegalStateException that carries its description. Read and
 * write callbacks sleep 100 ms on the delivering thread before emitting, and writes fail with a
 * TimeoutException after 10 seconds. observableNotify parses incoming frames into one shared
 * NotifyData per subscription. Helpers also build timeout and result-check streams and classify
 * the Wi-Fi connection as AP or station mode by its SSID.
 */
package com.hp.impulse.sprocket.ext

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleReadCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.hp.impulse.sprocket.R
import com.hp.impulse.sprocket.util.hp600.ByteUtils
import com.evbelor.cp4lib.CP4Helper
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Emits the MTU reported by the stack but never completes, so the stream stays open until it is
 * disposed or fails.
 */
fun setMtu(bleDevice: BleDevice, mtu: Int): Observable<Any> {
    return Observable.create {
        BleManager.getInstance().setMtu(bleDevice, mtu, object : BleMtuChangedCallback() {
            override fun onSetMTUFailure(exception: BleException) {
                it.onError(IllegalStateException(exception.description))
            }

            override fun onMtuChanged(mtu: Int) {
                it.onNext(mtu)
            }
        })
    }
}


fun readData(bleDevice: BleDevice, uuid_service: String, uuid_read: String): Observable<Any> {
    return Observable.create {
        BleManager.getInstance().read(bleDevice, uuid_service, uuid_read, object : BleReadCallback() {
            override fun onReadSuccess(data: ByteArray) {
                // The pause delays both the emission and the completion that follow.
                Thread.sleep(100)
                it.onNext(data)
                it.onComplete()

            }

            override fun onReadFailure(exception: BleException) {
                Thread.sleep(100)
                // If delivering the error throws, the same failure goes to the global
                // RxJavaPlugins handler instead of escaping into the BLE callback.
                try {
                    it.onError(IllegalStateException(exception.description))
                } catch (e: Exception) {
                    RxJavaPlugins.onError(IllegalStateException(exception.description))
                }
            }
        })
    }
}

fun writeData(
    bleDevice: BleDevice,
    uuid_service: String,
    uuid_write: String,
    data: ByteArray
): Observable<Any> {
    // If onWriteSuccess has not emitted within 10 seconds, the timeout switches to a fallback that
    // signals TimeoutException("write timeout").
    return Observable.create<Any> {
        BleManager.getInstance().write(
            bleDevice, uuid_service, uuid_write, data, false,
            object : BleWriteCallback() {
                override fun onWriteSuccess(
                    current: Int,
                    total: Int,
                    justWrite: ByteArray
                ) {
                    Thread.sleep(100)
                    // Emits the callback's current packet index, then completes.
                    it.onNext(current)
                    it.onComplete()
                }

                override fun onWriteFailure(exception: BleException) {
                    it.onError(IllegalStateException(exception.description))
                    Thread.sleep(100)
                }
            }
        )
    }.timeout(10, TimeUnit.SECONDS) { observer -> observer.onError(TimeoutException("write timeout")) }
}

/**
 * Builds the same write, delay and 10-second timeout chain as writeData.
 */
fun writeDataSetToAP(
    bleDevice: BleDevice,
    uuid_service: String,
    uuid_write: String,
    data: ByteArray
): Observable<Any> {
    return Observable.create<Any> {
        BleManager.getInstance().write(
            bleDevice, uuid_service, uuid_write, data, false,
            object : BleWriteCallback() {
                override fun onWriteSuccess(
                    current: Int,
                    total: Int,
                    justWrite: ByteArray
                ) {
                    Thread.sleep(100)
                    it.onNext(current)
                    it.onComplete()
                }

                override fun onWriteFailure(exception: BleException) {
                    it.onError(IllegalStateException(exception.description))
                    Thread.sleep(100)
                }
            }
        )
    }.timeout(10, TimeUnit.SECONDS) { observer -> observer.onError(TimeoutException("write timeout")) }
}

// Never emits; only signals a TimeoutException once the given number of seconds has passed.
fun observableTimeout(timeout: Long, message: String): Observable<Any> {
    return Observable.create<Any> {

    }.observeOn(Schedulers.io()).timeout(timeout, TimeUnit.SECONDS) { observer -> observer.onError(TimeoutException("$message timeout")) }


}

fun observableConfigNetWork(result: Int): Observable<Any> {
    return Observable.create<Any> {
        // Results 1, 2 and 3 produce no signal, while any other value errors with that number as
        // the message: 0 gives "0".
        if (result != 1 && result != 2 && result != 3) {
            it.onError(
                Throwable(
                    "" + result
                )
            )
        }

    }


}

fun getPrinterTypeMode(application: Context?): String? {
    // A context with no Wi-Fi info yields "", and so does a null context.
    return getDeviceWifiInfo(application)?.run {
        if (application != null) {
            // AP mode is chosen when the SSID contains the localized hotspot name or the fixed
            // literal, and station mode otherwise.
            if (ssid.contains(application.getString(R.string.printer_hotspot_name)) || ssid.contains("HP Sprocket Studio Plus")) {
                ByteUtils.CONSTANT_PRINTER_AP_MODE
            } else {
                ByteUtils.CONSTANT_PRINTER_STA_MODE
            }
        } else {
            ""
        }

    } ?: "";
}

fun getDeviceWifiInfo(application: Context?): WifiInfo? {
    // The safe cast returns null rather than throwing when the service is not a WifiManager.
    val wifiManager =
        application?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
    return wifiManager?.connectionInfo
}

fun observableNotify(bleDevice: BleDevice): Observable<NotifyData?> {
    writeData(
        bleDevice, CP4Helper.ServiceUUID, CP4Helper.configUUID,
        ByteArray(0)
    )
    writeData(
        bleDevice, CP4Helper.ServiceUUID, CP4Helper.configUUID,
        ByteArray(0)
    )
    writeData(
        bleDevice, CP4Helper.ServiceUUID, CP4Helper.configUUID,
        ByteArray(0)
    )
    writeData(
        bleDevice, CP4Helper.ServiceUUID, CP4Helper.configUUID,
        ByteArray(0)
    )

    return Observable.create {
        // Every callback mutates this single instance, so each onNext delivers the same object.
        val data = NotifyData()
        BleManager.getInstance().notify(
            bleDevice, CP4Helper.ServiceUUID, CP4Helper.notifyUUID,
            object : BleNotifyCallback() {
                override fun onNotifySuccess() {
                    // Emits the default-valued data as soon as notifications are enabled, before
                    // any frame arrives.
                    it.onNext(data)
                }

                override fun onNotifyFailure(exception: BleException) {
                    it.onError(IllegalStateException(exception.description))
                }

                override fun onCharacteristicChanged(result: ByteArray) {
                    // The raw bytes are stored before validation, so even a rejected frame
                    // replaces result.
                    data.result = result
                    // The end index is the two-byte value read from index 1 plus 3. For example, a
                    // value of 5 gives tail 8, so the frame needs at least 8 bytes and a serial
                    // number spans indices 4 to 7.
                    val tail: Int = ByteUtils.bytes2ToInt_l(result, 1) + 3
                    if (result.size >= tail) {
                        // Byte 3 selects the command and byte 4 starts its payload. A frame
                        // without the head byte still emits and completes, but no field is parsed.
                        if (result[0] == CP4Helper.HEAD) {
                            when (result[3]) {
                                CP4Helper.CMD_BT_READ_SN -> {
                                    data.sn = String(result.copyOfRange(4, tail))
                                }
                                CP4Helper.CMD_BT_READ_MODE -> {
                                    data.mode = result[4].toInt()
                                }
                                CP4Helper.CMD_BT_SET_AP -> {
                                    data.apResult = result[4].toInt()
                                }
                                CP4Helper.CMD_CONFIG_NETWORK -> {
                                    data.configNetResult = result[4].toInt()
                                }
                            }
                        }
                        it.onNext(data)
                        it.onComplete()
                    } else {
                        try {
                            // A frame shorter than its declared length ends the stream with a
                            // TimeoutException.
                            it.onError(TimeoutException("notify data error"))
                        } catch (e: Exception) {
                            RxJavaPlugins.onError(TimeoutException("notify data error"))
                        }
                    }
                }

            })
    }
}
