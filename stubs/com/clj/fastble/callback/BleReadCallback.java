// Stand-in for FastBle (com.clj.fastble, github.com/Jasonchenlijian/FastBle), which no registry serves:
// the result of a characteristic read.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** Callback of FastBle, delivered on the main thread. */
public abstract class BleReadCallback {
    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
