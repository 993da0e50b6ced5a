/*
 * Takes GATT callbacks on whatever thread delivers them and reposts each one to a dedicated
 * HandlerThread, where the wrapped ExtendedCallback handles it. The wrapped callback therefore
 * runs serially on one thread, in the order the events were posted. The thread starts in the
 * constructor and runs until stop(). After stop(), the handler is null, so callbacks and
 * runInHandlerThread work are silently dropped. Every override calls the superclass method first.
 * It then copies mHandler into a local, so the null check and the post use the same reference.
 */
package com.hp.impulselib.HPLPP;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.HandlerThread;

public class BluetoothGattThreadedCallback extends BluetoothGattCallback {
    private final ExtendedCallback mCallback;
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * Receives the forwarded events and adds a hook that gets the characteristic value as captured
     * when the change notification arrived.
     */
    public static abstract class ExtendedCallback extends BluetoothGattCallback {
        void onCharacteristicChangedCached(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // The default implementation does nothing.
            // This method must be overriden if you wish to have it "work".
        }
    }

    /**
     * Each instance starts its own thread here, and it runs until stop() is called.
     */
    public BluetoothGattThreadedCallback(ExtendedCallback callback) {
        mCallback = callback;

        mHandlerThread = new HandlerThread("BluetoothGatt handler");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * quit() ends the looper without running messages still queued, so callbacks posted just
     * before stop may never reach mCallback; nulling mHandler turns later posts into no-ops.
     */
    public void stop() {
        HandlerThread handlerThread = mHandlerThread;
        if (handlerThread != null) {
            handlerThread.quit();
            mHandlerThread = null;
        }
        mHandler = null;
    }

    /**
     * Runs r on the same queue as the forwarded callbacks, so it is ordered with them; does
     * nothing once stopped.
     */
    public void runInHandlerThread(Runnable r) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(r);
        }
    }

    /**
     * Same pattern as every override below: superclass first, then forward the unchanged arguments
     * on the handler thread, or drop the event if stopped.
     */
    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        super.onPhyUpdate(gatt, txPhy, rxPhy, status);
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(() -> {
                mCallback.onPhyUpdate(gatt, txPhy, rxPhy, status);
            });
        }
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
        super.onPhyRead(gatt, txPhy, rxPhy, status);
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(() -> {
                mCallback.onPhyRead(gatt, txPhy, rxPhy, status);
            });
        }
    }

    /**
     * Connection state changes share the queue, so the wrapped callback sees them in order with
     * reads, writes and notifications posted before them.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(() -> {
                mCallback.onConnectionStateChange(gatt, status, newState);
            });
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(() -> {
                mCallback.onServicesDiscovered(gatt, status);
            });
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(() -> {
                mCallback.onCharacteristicRead(gatt, characteristic, status);
            });
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(() -> {
                mCallback.onCharacteristicWrite(gatt, characteristic, status);
            });
        }
    }

    /**
     * The posted task hands the cached copy to onCharacteristicChangedCached first, then calls the
     * plain onCharacteristicChanged with only the characteristic.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);

        // Capture the value now, before the handler thread runs
        byte[] cachedValue = characteristic.getValue();

        Handler handler = mHandler;
        if (handler != null) {
            handler.post(() -> {
                mCallback.onCharacteristicChangedCached(gatt, characteristic, cachedValue);
                mCallback.onCharacteristicChanged(gatt, characteristic);
            });
        }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorRead(gatt, descriptor, status);
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(() -> {
                mCallback.onDescriptorRead(gatt, descriptor, status);
            });
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(() -> {
                mCallback.onDescriptorWrite(gatt, descriptor, status);
            });
        }
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        super.onReliableWriteCompleted(gatt, status);
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(() -> {
                mCallback.onReliableWriteCompleted(gatt, status);
            });
        }
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        super.onReadRemoteRssi(gatt, rssi, status);
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(() -> {
                mCallback.onReadRemoteRssi(gatt, rssi, status);
            });
        }
    }

    /**
     * MTU changes are forwarded like the rest and reach the wrapped callback after any events
     * posted earlier.
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(() -> {
                mCallback.onMtuChanged(gatt, mtu, status);
            });
        }
    }
}
