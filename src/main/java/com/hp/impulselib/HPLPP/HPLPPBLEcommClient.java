/*
 * Connects to a Bluetooth LE device over GATT and moves byte arrays through two characteristics of
 * one service: write() sends on the tx characteristic, and notifications on the rx characteristic
 * go to the listener. The constructor starts the link, and the callback then runs setup in a fixed
 * order: connection, an MTU request on API 21 and up, service discovery, then a write to the rx
 * characteristic's configuration descriptor. onConnected is reported only when that descriptor
 * write succeeds. The callback and the public methods share the gatt field and the two
 * characteristic fields, so write() works only after discovery has filled them.
 */
package com.hp.impulselib.HPLPP;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import com.hp.impulselib.util.Bytes;

import java.io.IOException;
import java.util.UUID;

public class HPLPPBLEcommClient extends BluetoothCommClient {

    private final BluetoothDevice device;
    private Context context;
    /**
     * Service that holds both characteristics; onServicesDiscovered reports an IOException when
     * the remote device does not offer it.
     */
    private UUID serviceUuid = UUID.fromString("6822d239-7b61-4718-bdc1-189221946209");
    private UUID txCharacteristicUuid = UUID.fromString("6822d239-7b61-4718-bdc1-de55b3f9051e");
    private UUID rxCharacteristicUuid = UUID.fromString("6822d239-7b61-4718-bdc1-772fa9983658");
    /**
     * Client characteristic configuration descriptor; subscribeRxCharacteristic writes the
     * enable-notification value to it on rx so the device pushes onCharacteristicChanged events.
     */
    private UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    private BluetoothGattCharacteristic txCharacteristic;
    private BluetoothGattCharacteristic rxCharacteristic;
    /**
     * Set when connecting starts, so disconnect() can release the link at any stage; write()
     * still needs the characteristics found during service discovery.
     */
    public BluetoothGatt gatt;
    BluetoothCommListener listener;

    public HPLPPBLEcommClient(Context context, BluetoothDevice device, BluetoothCommListener listener) {
        this.context = context;
        this.device = device;
        this.listener = listener;

        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // Called last, after listener is assigned, because every GATT callback forwards to the
        // listener.
        connect();
    }

    private void notifyReceived(byte[] data) {
        listener.onDataReceived(data);
    }

    /**
     * Each setup step is started from the callback of the step before it, because the GATT API
     * reports each operation's result asynchronously.
     */
    BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            Log.d("HPLPPBLEcommClient", "onConnectionStateChange: " + newState);
            // On API 21 and later the MTU is raised first and discovery waits for onMtuChanged;
            // older versions have no requestMtu and go straight to discovery.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    requestMtu(gatt);
                } else {
                    gatt.discoverServices();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The handle is closed on every disconnect, so reconnecting must go through
                // connect() to get a new one.
                gatt.close();
                switch (status) {
                    case BluetoothGatt.GATT_SUCCESS:
                        listener.onDisconnected();
                        break;
                    case 133: // GATT_ERROR
                        Log.d("HPLPPBLEcommClient", "BluetoothGattCallback::onConnectionStateChange: GATT_ERROR occurred");
                        // Status 133 opens a fresh connection instead of telling the listener
                        // about the disconnect.
                        connect();
                        break;
                    default:
                        listener.onDisconnected();
                        break;
                }
            }
        }

        @TargetApi(21)
        public void requestMtu(BluetoothGatt gatt) {
            // Asks for an MTU of 92 bytes; onMtuChanged continues setup whatever status it
            // reports.
            gatt.requestMtu(92);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.d("HPLPPBLEcommClient", "onServicesDiscovered: " + status);
            // Looks up the service by UUID and caches both characteristics, which write() and
            // notification setup both need.
            BluetoothGattService hplppService = gatt.getService(serviceUuid);
            if (hplppService != null) {
                txCharacteristic = hplppService.getCharacteristic(txCharacteristicUuid);
                rxCharacteristic = hplppService.getCharacteristic(rxCharacteristicUuid);
                subscribeRxCharacteristic(gatt);
            } else {
                Log.d("HPLPPBLEcommClient", "hplpp service not discovered");
                listener.onError(new IOException());
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.d("HPLPPBLEcommClient", "onCharacteristicRead: " + status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            Log.d("HPLPPBLEcommClient", "onCharacteristicWrite: " + status);
            // The status is not checked, so every write callback becomes onWriteCompleted, whether
            // the write succeeded or failed.
            listener.onWriteCompleted();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.d("HPLPPBLEcommClient", "onCharacteristicChanged: " + Bytes.toHexString(rxCharacteristic.getValue()));
            // Passes the notified bytes straight to the listener, one call per notification.
            notifyReceived(characteristic.getValue());
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            Log.d("HPLPPBLEcommClient", "onDescriptorRead: " + status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.d("HPLPPBLEcommClient", "onDescriptorWrite: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Keeps the handle current once notifications are set up.
                HPLPPBLEcommClient.this.gatt = gatt;
                // Connection is reported only here, after notifications are enabled, so the
                // listener cannot miss early rx data.
                listener.onConnected();
            } else {
                listener.onError(new IOException());
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            Log.d("HPLPPBLEcommClient", "onReliableWriteCompleted: " + status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            Log.d("HPLPPBLEcommClient", "onReadRemoteRssi: " + rssi + " " + status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            Log.d("HPLPPBLEcommClient", "onMtuChanged: " + mtu + " " + status);
            // Starting discovery here on API 21 and up makes it run after the MTU exchange.
            gatt.discoverServices();
        }
    };

    private void subscribeRxCharacteristic(BluetoothGatt gatt) {
        Log.d("HPLPPBLEcommClient", "subscribeRxCharacteristic");

        int properties = rxCharacteristic.getProperties();
        // This only enables local routing of notifications; the descriptor write below tells the
        // remote device to send them, and its result arrives in onDescriptorWrite.
        boolean result = gatt.setCharacteristicNotification(rxCharacteristic, true);
        if ((properties | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            if (result) {
                BluetoothGattDescriptor descriptor = rxCharacteristic.getDescriptor(clientConfigUuid);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            } else {
                Log.e("HPLPPBLEcommClient", "subscribeRxCharacteristic: Unable to subscribe to notification");
            }
        }
    }


    /**
     * Asks the system BluetoothManager for this device's GATT connection state instead of tracking
     * the state locally.
     */
    public int getConnectionState() {
        BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        return bm.getConnectionState(device, BluetoothProfile.GATT);
    }

    public void connect() {
        // autoConnect is false, so the system makes a direct connection attempt; each call
        // replaces gatt with a new handle.
        gatt = device.connectGatt(context, false, gattCallback);
    }

    public void disconnect() {
        gatt.disconnect();
    }

    /**
     * Sends the whole array as one characteristic write, with the result arriving in
     * onCharacteristicWrite; txCharacteristic must already be set by discovery.
     */
    public void write(byte[] byteArray) {
        Log.d("HPLPPBLEcommClient", "TX " + Bytes.toHexString(byteArray));
        txCharacteristic.setValue(byteArray);
        gatt.writeCharacteristic(txCharacteristic);

    }
}
