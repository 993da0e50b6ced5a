// Stand-in for FastBle (com.clj.fastble, github.com/Jasonchenlijian/FastBle), which no registry serves:
// the result of an MTU request.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

/** Callback of FastBle, delivered on the main thread. */
public abstract class BleMtuChangedCallback {
    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
