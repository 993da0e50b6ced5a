/*
 * Makes a Robolectric Bluetooth device behave like the printer over BLE. Construction names the
 * shadow device after the printer and installs a connection interceptor, so every connectGatt to
 * it runs link, which builds the printer's GATT service afresh and wraps the app's callback. Reads
 * ask the printer object for the current value, and each write is passed to it, with any answer
 * coming back as a change on the notify characteristic. advertise reaches only scans that are
 * already running, so the app must start scanning first; notifying is set on the callback path and
 * polled by tests.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.evbelor.cp4lib.CP4Helper
import com.evbelor.cp4lib.standin.CP4PrinterStandIn
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

/**
 * Links the printer stand-in's BLE side to GATT connections made to [device]: the printer's setup
 * service is offered for discovery, reads and writes of its characteristics reach the stand-in,
 * and the stand-in's answers arrive as notifications.
 */
class CP4PrinterBleLink(private val printer: CP4PrinterStandIn, private val device: BluetoothDevice) {
    /** The app has switched the printer's notifications on. */
    @Volatile
    var notifying = false
    /**
     * Work posted here runs only when a test idles the main looper, which is what defers the MTU
     * answer and the connection.
     */
    private val main = Handler(Looper.getMainLooper())

    init {
        shadowOf(device).setName(printer.name)
        shadowOf(device).setGattConnectionInterceptor { gatt -> link(gatt) }
    }

    /** The printer's advertisement of its setup service, heard by each running scan that looks for it. */
    fun advertise() {
        val service = UUID.fromString(CP4Helper.ServiceUUID)
        // 18 bytes: a length byte of 17, which covers the type byte and the 16 UUID bytes. Writing
        // the low half first in little-endian order byte-reverses the UUID, which is the order
        // ScanRecord.parseFromBytes expects for a 128-bit UUID.
        val record = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN)
        record.put(17).put(0x07).putLong(service.leastSignificantBits).putLong(service.mostSignificantBits)
        val heard = ScanResult(device, ScanRecord.parseFromBytes(record.array()), -50, SystemClock.elapsedRealtimeNanos())
        for (scan in shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner).activeScans) {
            // A scan with no filters matches nothing here, since any on an empty list is false; a
            // scan without a callback is skipped.
            if (scan.scanFilters().any { it.matches(heard) }) {
                scan.scanCallback()?.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, heard)
            }
        }
    }

    private fun link(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        val service = BluetoothGattService(UUID.fromString(CP4Helper.ServiceUUID), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val rw = BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
        // Seeds the characteristic with the printer's current value, adds it to the service and
        // returns it, so the notify characteristic can be kept for later use.
        fun add(uuid: String, properties: Int) = BluetoothGattCharacteristic(UUID.fromString(uuid), properties, rw).also {
            @Suppress("DEPRECATION")
            it.value = printer.onBleRead(uuid) // the shadow reads only characteristics that hold a value
            service.addCharacteristic(it)
        }
        val notify = add(CP4Helper.notifyUUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_READ)
        // Writing this descriptor is what onDescriptorWrite below turns into notifying.
        notify.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), rw))
        val write = BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or BluetoothGattCharacteristic.PROPERTY_READ
        listOf(CP4Helper.configUUID, CP4Helper.WiFiSecurityUUID, CP4Helper.WiFiSSIDUUID, CP4Helper.WiFiPasswordUUID).forEach { add(it, write) }
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(notify)
        // The app's callback must be read before it is replaced; read afterwards it would be the
        // wrapper, which would forward to itself.
        val app = shadow.gattCallback
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) = app.onConnectionStateChange(g, status, newState)
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)
            // A phone answers an MTU request later, not inside requestMtu as the shadow does.
            override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) {
                main.post { app.onMtuChanged(g, mtu, status) }
            }
            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
                // Any descriptor write counts, whatever value the app wrote.
                notifying = true
                app.onDescriptorWrite(g, d, status)
            }
            override fun onReadRemoteRssi(g: BluetoothGatt, rssi: Int, status: Int) = app.onReadRemoteRssi(g, rssi, status)

            @Deprecated("the stand-in answers both forms")
            override fun onCharacteristicRead(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                // The value is fetched again at read time, so any state the printer gained after
                // the connection was made is seen.
                val value = printer.onBleRead(c.uuid.toString())
                @Suppress("DEPRECATION")
                c.value = value
                app.onCharacteristicRead(g, c, value, status)
            }

            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                // A null value is passed on as an empty array.
                @Suppress("DEPRECATION")
                val answer = printer.onBleWrite(c.uuid.toString(), c.value ?: ByteArray(0))
                // The app hears the write acknowledged before the answer's notification; a write
                // whose answer is null sends no notification.
                app.onCharacteristicWrite(g, c, status)
                if (answer != null) {
                    @Suppress("DEPRECATION")
                    notify.value = answer
                    app.onCharacteristicChanged(g, notify, answer)
                }
            }
        })
        // The printer accepts the connection once connectGatt has returned to the app.
        main.post { shadow.notifyConnection(device.address) }
    }
}
