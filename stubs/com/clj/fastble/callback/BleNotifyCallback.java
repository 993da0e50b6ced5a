// Stand-in for FastBle (com.clj.fastble, github.com/Jasonchenlijian/FastBle), which no registry serves:
// the notifications of a characteristic.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** Callback of FastBle, delivered on the main thread. */
public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
