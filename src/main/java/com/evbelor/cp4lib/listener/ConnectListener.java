/*
 * Callbacks a connection fires as its state moves: connect success or failure, loss after missed
 * heartbeats, each decoded reply, and Bluetooth device changes. Because every method is a default,
 * an empty anonymous class is a valid listener.
 */
package com.evbelor.cp4lib.listener;

import android.bluetooth.BluetoothDevice;

import com.evbelor.cp4lib.data.ResultData;

/**
 * Connection events of a printer link. Every method has an empty default, so a caller overrides
 * only the events it needs.
 */
public interface ConnectListener {
    default void onConnectSuccess() {
    }

    default void onConnectFail(Exception error) {
    }

    /** The heartbeat got no answer three times in a row. */
    default void onLost() {
    }

    default void onResult(ResultData<Object> resultData) {
    }

    default void onConnectChange(BluetoothDevice device, boolean connected) {
    }
}
