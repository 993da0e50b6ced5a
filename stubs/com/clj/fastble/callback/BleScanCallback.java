// Stand-in for FastBle (com.clj.fastble, github.com/Jasonchenlijian/FastBle), which no registry serves:
// the scan events.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;
import java.util.List;

/** Callback of FastBle, delivered on the main thread. */
public abstract class BleScanCallback {
    public abstract void onScanStarted(boolean success);

    /** Every sighting, repeated ones included. */
    public void onLeScan(BleDevice bleDevice) {
    }

    /** Each device once per scan. */
    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
