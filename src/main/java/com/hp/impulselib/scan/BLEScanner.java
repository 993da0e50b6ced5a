/*
 * Runs a Bluetooth LE scan and turns each advertisement into a SprocketDevice through the
 * installed factories. On API 21 and later, results come through BluetoothLeScanner with a
 * ScanCallback; on older versions they come through the adapter's startLeScan. Both paths end in
 * gotDevice. gotDevice also records every advertising address in a set, so
 * getNumberOfBroadcastingDevices counts the distinct devices seen, Sprocket or not, until
 * clearBluetoothDeviceCount resets it.
 */
package com.hp.impulselib.scan;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.util.Log;

import com.hp.impulselib.device.SprocketDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BLEScanner {
    private static final String LOG_TAG = "BLEScanner";

    /**
     * Holds the addresses seen since the last scan start or clear. It is null after
     * clearBluetoothDeviceCount until scanBLEDevice(true) recreates it, and while it is null
     * nothing is recorded.
     */
    private Set<String> bluetoothDevices = new HashSet<>();
    private final List<BLEScannerDeviceFactory> mFactories = new ArrayList<>();
    public interface BLEScanCallback {
        void onBLEDevice(SprocketDevice sdev);
    }
    private final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private final BLEScanner.BLEScanCallback mBLEScanCallback;
    private ScanCallback scanCallback;
    /**
     * Both callbacks are kept in fields because stopping a scan needs the same callback instance
     * that started it.
     */
    private final BluetoothAdapter.LeScanCallback leScanCallback;

    @TargetApi(21)
    private class ScannerCallback21 extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            gotDevice(result.getDevice(), result.getScanRecord().getBytes(), result.getRssi(), mBLEScanCallback);
        }
    }

    public BLEScanner(final BLEScanner.BLEScanCallback bleScanCallback) {
        mBLEScanCallback = bleScanCallback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scanCallback = new ScannerCallback21();
        }
        leScanCallback = (device, rssi, scanRecord) -> gotDevice(device, scanRecord, rssi, mBLEScanCallback);
    }

    public void installFactory(BLEScannerDeviceFactory factory) {
        mFactories.add(factory);
    }

    public void scanBLEDevice(boolean scannerOn) {
        // On a device with no Bluetooth adapter, starting or stopping does nothing.
        if (mBluetoothAdapter == null) {
            return;
        }
        if (scannerOn) {
            Log.d(LOG_TAG, "start ble scan");
            if (bluetoothDevices == null) {
                bluetoothDevices = new HashSet<String>();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
                // getBluetoothLeScanner can return null, for example while Bluetooth is off; the
                // scan is then silently not started.
                if (scanner != null) {
                    scanner.startScan(scanCallback);
                }
            } else {
                mBluetoothAdapter.startLeScan(leScanCallback);
            }
        } else {
            Log.d(LOG_TAG, "stop ble scan");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.stopScan(scanCallback);
                }
            } else {
                mBluetoothAdapter.stopLeScan(leScanCallback);
            }
        }
    }

    private void gotDevice(BluetoothDevice device, byte[] scanRecord, int rssi, BLEScanCallback cb) {
        BLEScannerResult result = new BLEScannerResult.Builder()
                .setDevice(device)
                .setAdvData(scanRecord)
                .setRssi(rssi).build();
        if (bluetoothDevices != null) {
            bluetoothDevices.add(device.getAddress());
        }
        // Factories are asked in installation order, and only the first non-null device is
        // reported; with no factory installed, no callback fires.
        for (BLEScannerDeviceFactory factory : mFactories) {
            SprocketDevice sdev = factory.createDeviceFromAdvertisementInfo(result);
            if (sdev != null) {
                cb.onBLEDevice(sdev);
                break;
            }
        }

    }

    /**
     * Returns null rather than zero after a clear and before the next scan start.
     */
    public Integer getNumberOfBroadcastingDevices() {
        return bluetoothDevices != null ? bluetoothDevices.size() : null;
    }

    public void clearBluetoothDeviceCount() {
        if (bluetoothDevices != null) {
            bluetoothDevices.clear();
        }
        bluetoothDevices = null;
    }
}
