// Stand-in for FastBle (com.clj.fastble, github.com/Jasonchenlijian/FastBle), which no registry serves:
// the result of a characteristic write.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** Callback of FastBle, delivered on the main thread. */
public abstract class BleWriteCallback {
    /** current and total count the packets of a split write. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
