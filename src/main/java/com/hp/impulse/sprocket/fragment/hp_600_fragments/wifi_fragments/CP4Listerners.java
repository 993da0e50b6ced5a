/*
 * Declares BLE callbacks for a scan result, a successful Wi-Fi setup, a connection success and a
 * connection failure, each given the BleDevice concerned.
 */
package com.hp.impulse.sprocket.fragment.hp_600_fragments.wifi_fragments;

import com.clj.fastble.data.BleDevice;

public interface CP4Listerners {

    void onScanning(BleDevice bleDevice);

    void onWifiConnectionSuccess(BleDevice bleDevice);

    void onConnectSuccess(BleDevice bleDevice);

    void onConnectFails(BleDevice bleDevice);
    }
