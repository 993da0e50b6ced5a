/*
 * Callbacks a Bluetooth connection uses to report link changes, finished characteristic writes,
 * I/O errors, received data and analytics events.
 */
package com.hp.impulselib.HPLPP;

import com.hp.impulselib.bt.metrics.ConnectionEventInfo;

import java.io.IOException;

public interface BluetoothCommListener {
    void onConnect();
    void onDisconnect();
    void onCharacteristicWrite();
    void onError(IOException e);
    void onData(byte[] data);
    void sendAnalyticsEvent(ConnectionEventInfo errorEvent);
}
