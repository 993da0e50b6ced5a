/*
 * Base class that holds the BLE service, characteristic and descriptor UUIDs and a two-bit record
 * of whether the network and Bluetooth are available. initializeConnectionState seeds both bits
 * from the system, the setters let subclasses update them as conditions change, and the getters
 * read the same stored bits.
 */
package com.hp.sprocket.sharedqueue

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.ConnectivityManager
import android.os.ParcelUuid
import java.util.UUID

abstract class SharedQueueManager() {
    private val TAG = "SharedQueueManager"

    val serviceUUID = ParcelUuid.fromString("3605946E-9BBB-4366-9369-06B7D4412927")
    val characteristicUUID = ParcelUuid.fromString("A2C300D2-72CF-4B17-BD4A-6C0BDFE28DAC")
    val subscriptionUUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB")

    /**
     * Example: 0b11 means both are active, and 0b01 alone makes isOnlyBluetooth true.
     */
    private var connectionState = 0b0000 // bitmask of BLUETOOTH and WIFI
    val BLUETOOTH = 0b01
    val WIFI = 0b10

    protected fun initializeConnectionState(context: Context) {
        if (isNetworkActive(context)){
            connectionState = connectionState or WIFI
        }
        else{
            // Combining with and and inv clears only the WIFI bit and leaves BLUETOOTH unchanged.
            connectionState = connectionState and WIFI.inv()
        }

        if(BluetoothAdapter.getDefaultAdapter().isEnabled){
            connectionState = connectionState or BLUETOOTH
        }
        else{
            connectionState = connectionState and BLUETOOTH.inv()
        }

    }

    fun isNetworkActive(context: Context):Boolean{
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = cm.activeNetworkInfo
        // Queries live system state, unlike the no-argument overload, which reads the stored bit.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable
    }

    fun setNetworkActive(status:Boolean){
        connectionState = if(status) {
            connectionState or WIFI
        } else{
            connectionState and WIFI.inv()
        }
    }

    fun isNetworkActive():Boolean{
        return (connectionState and WIFI)>0
    }

    fun setBluetoothActive(status:Boolean){
        connectionState = if(status) {
            connectionState or BLUETOOTH
        } else{
            connectionState and BLUETOOTH.inv()
        }
    }
    fun isBluetoothActive():Boolean{
        return(connectionState and BLUETOOTH)>0
    }

    fun isOnlyBluetooth():Boolean{
        // An exact comparison: true only when the Bluetooth bit is set and the network bit is
        // clear.
        return connectionState == BLUETOOTH
    }

}
