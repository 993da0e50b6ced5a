/*
 * Runs a BLE link to one device on behalf of a BluetoothCommListener. connect() opens GATT, and
 * each callback then starts the next step: MTU request, service discovery, then turning on
 * notifications for the receive characteristic, with onConnect reported only once that descriptor
 * write succeeds. Incoming notifications go to the listener as raw bytes, and write() sends bytes
 * through the transmit characteristic, with each write completion forwarded. One CountDownTimer
 * bounds the connection itself, and a second, shared timer bounds whichever single step is pending
 * (MTU, discovery or pairing), so starting one step's timer cancels the previous one. Failed
 * connection attempts are retried before the listener is told of the disconnect, and analytics
 * events record successes, errors and timeouts.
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
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.hp.impulselib.HPLPP.exception.GattException;
import com.hp.impulselib.HPLPP.exception.HPLPPException;
import com.hp.impulselib.bt.metrics.ConnectionEventInfo;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Holds per-link state that is reset by connect(), so one instance can be reconnected after a full
 * disconnect.
 */
public class BLEcommClient extends BluetoothCommClient {

    /**
     * The Bluetooth profile number for GATT.
     */
    private static final int BLUETOOTH_PROFILE_GATT = 7;

    private static final int GATT_ERROR = 133;

    /**
     * Located in onServicesDiscovered; the transmit, receive and pairing-control characteristics
     * must all exist in this service for the connection sequence to continue.
     */
    private static final UUID serviceUUID = UUID.fromString("6822d239-7b61-4718-bdc1-189221946209");
    private static final UUID txCharacteristicUUID = UUID.fromString("6822d239-7b61-4718-bdc1-de55b3f9051e");
    private static final UUID rxCharacteristicUUID = UUID.fromString("6822d239-7b61-4718-bdc1-772fa9983658");
    private static final UUID pairingControlCharacteristicUUID = UUID.fromString("6822d239-7b61-4718-bdc1-3dd5acdd2eee");
    /**
     * Descriptor of the receive characteristic that subscribeRxCharacteristic writes with
     * ENABLE_NOTIFICATION_VALUE; the completion of that write is what signals onConnect.
     */
    private static final UUID subscriptionUUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    private static final String LOG_TAG = "BLEcommClient";

    /**
     * The maximum number of times that the peripheral will try to establish a connection with the HW if the first attempt fails
     */
    private static final int MAX_CONNECTION_ATTEMPTS = 3;

    /**
     * The maximum number of times that the peripheral will try to establish a pairing with the HW if the first attempt fails
     */
    private static final int MAX_PAIRING_ATTEMPTS = 3;

    /**
     * The number of milliseconds that the peripheral will wait between connection attempts.
     */
    private static final long BLE_CONNECT_RETRY_DELAY = 300L;

    /**
     * The maximum MTU request size in bytes
     */
    private static final int REQUEST_MTU = 460;

    /**
     * The interval at which the peripheral will record a tick while waiting for a connection to be established.
     */
    private static final long CONNECTION_TIMEOUT_TICK = 1000L;

    /**
     * The maximum MTU request duration before a timeout is triggered
     */
    private static final long REQUEST_MTU_TIMEOUT_MS = 10000L;

    /**
     * The interval at which the peripheral will record a tick while waiting for a miscellaneous BLE operation to complete.
     */
    private static final long BLE_OP_TIMEOUT_TICK = 150L;

    /**
     * The amount of time before the peripheral will try to pair with the Impulse again
     */
    private static final long PAIRING_TIMEOUT_MS = 10000L;

    /**
     * The maximum number of milliseconds that the peripheral will wait before stopping its attempts to establish a connection with the hardware.
     */
    private static final long CONNECTION_TIMEOUT_MS = 10000L;

    /**
     * The maximum number of milliseconds that the peripheral will wait before stopping its attempts to discover the hardware's services.
     */
    private static final long DISCOVER_SERVICES_TIMEOUT_MS = 10000L;

    /**
     * Counts connectGatt calls since the last reset. connect() and a successful connection reset
     * it, and each disconnect compares it with MAX_CONNECTION_ATTEMPTS.
     */
    private int connectionAttempts;
    /**
     * Set when STATE_CONNECTED arrives; on disconnect it picks between giving up, because a link
     * had existed, and retrying a failed first connection.
     */
    private boolean connected;
    /**
     * Non-null only while a pair() request is pending; every path that reports a result sets it
     * back to null, which is what lets a later pair() start.
     */
    private TransportInterface.TransportInterfacePairingListener mPairingListener;
    private CountDownTimer connectionTimeoutTimer;
    /**
     * Shared by MTU, discovery and pairing timeouts, so at most one of these steps is timed at
     * once.
     */
    private CountDownTimer miscBLEOpTimer;
    private final Context context;
    private final BluetoothDevice device;
    /**
     * Replaced on every connectGatt after the previous instance is closed; write, pair and
     * disconnect rely on it being set.
     */
    private BluetoothGatt bluetoothGatt;
    /**
     * Filled in during service discovery; write() dereferences this and bluetoothGatt without
     * checks, so it must only be called after onConnect.
     */
    private BluetoothGattCharacteristic txCharacteristic;
    private BluetoothGattCharacteristic rxCharacteristic;
    private BluetoothGattCharacteristic pairingCharacteristic;
    private final BluetoothCommListener bluetoothCommListener;
    /**
     * When true, connectGatt asks for the LE transport instead of letting the stack choose.
     */
    private final boolean forceTransport;
    /**
     * Counts pairing-characteristic reads for the current pair() call, capped by
     * MAX_PAIRING_ATTEMPTS in startPairingTimeout.
     */
    private int pairingAttempts;
    /**
     * Wraps bluetoothGattCallback and is the callback handed to connectGatt; a fresh one is built
     * by each connect() and stopped on the final disconnect.
     */
    private BluetoothGattThreadedCallback mThreadedCallback;
    /**
     * The date and time at which the last connection to the peripheral was established
     */
    private Date lastConnectionAttempt;


    /**
     * Only stores its arguments; no Bluetooth work starts until connect().
     */
    public BLEcommClient(Context context, BluetoothDevice device, BluetoothCommListener bluetoothCommListener, boolean forceTransport) {
        this.context = context;
        this.device = device;
        this.forceTransport = forceTransport;
        this.bluetoothCommListener = bluetoothCommListener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    /**
     * Leaves forceTransport false, so connections use the stack's default transport.
     */
    public BLEcommClient(Context context, BluetoothDevice device, BluetoothCommListener bluetoothCommListener) {
        this(context, device, bluetoothCommListener, false);
    }

    /**
     * Forwards notification bytes from the receive characteristic to the listener unchanged.
     */
    private void notifyPacker(byte[] data) {
        bluetoothCommListener.onData(data);
    }

    /**
     * Clears the GATT cache of the device through the hidden refresh method.
     */
    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        // Returns false when the method is absent, the call throws, or its result cannot be
        // unboxed, because every exception lands in the catch below.
        try {
            Method localMethod = gatt.getClass().getMethod("refresh");
            if (localMethod != null) {
                return (Boolean) localMethod.invoke(gatt);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "An exception occured while refreshing device");
        }
        return false;
    }

    /**
     * Enables notifications locally and then writes the configuration descriptor so the remote
     * side starts sending them. If local enabling fails, only an error is logged and the
     * descriptor write that leads to onConnect never happens.
     */
    private void subscribeRxCharacteristic(BluetoothGatt gatt) {
        int receiveProperties = rxCharacteristic.getProperties();
        boolean result = gatt.setCharacteristicNotification(rxCharacteristic, true);
        Log.d(LOG_TAG, "subscribeRxCharacteristic  = " + result);
        if ((receiveProperties | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
            if (result) {
                BluetoothGattDescriptor descriptor = rxCharacteristic.getDescriptor(subscriptionUUID);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                Log.d(LOG_TAG, "write rx descriptor");
                gatt.writeDescriptor(descriptor);
            } else {
                Log.e(LOG_TAG, "subscribeRxCharacteristic: Unable to subscribe to notification");
            }
        }
    }

    /**
     * Asks the system BluetoothManager rather than this object's flags, so it reflects the stack's
     * view of the GATT link to this device.
     */
    public int connectionState() {
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getConnectionState(device, BLUETOOTH_PROFILE_GATT);
    }

    private void connectGatt() {
        Log.d(LOG_TAG, "connectGatt " + device.getAddress());
        // Each attempt owns exactly one GATT client; the previous one is closed first so retries
        // do not pile up open clients.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        connected = false;
        // Counted before the outcome is known, so the first call from connect() makes this 1.
        connectionAttempts += 1;
        if (forceTransport) {
            // From Android O the public four-argument connectGatt takes the transport directly;
            // older versions go through the reflective path below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d(LOG_TAG, "BLEcommClient:connectGatt Version " + Build.VERSION.SDK_INT);
                bluetoothGatt = device.connectGatt(context, false, mThreadedCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                try {
                    // A failure to set the device type is only logged; the reflective connect
                    // below is still tried.
                    Method setDeviceTypeMethod = device.getClass()
                            .getMethod("setDeviceTypeAndDmtSupport", new Class[] {int.class, boolean.class});
                    setDeviceTypeMethod.invoke(device, BluetoothDevice.TRANSPORT_LE, false);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
                    Log.e(LOG_TAG, "Unable to force BLE device type through reflection", e);
                }
                try {
                    Method connectGattMethod = device.getClass().getMethod("connectGatt",
                            new Class[] { Context.class, boolean.class, BluetoothGattCallback.class, int.class });
                    bluetoothGatt = (BluetoothGatt) connectGattMethod.invoke(device, context, false, mThreadedCallback,
                            BluetoothDevice.TRANSPORT_LE);
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | IllegalArgumentException e) {
                    Log.e(LOG_TAG, "Unable to force BLE connection through reflection", e);
                    // Falls back to the default-transport connect when the four-argument method
                    // cannot be called.
                    bluetoothGatt = device.connectGatt(context, false, mThreadedCallback);
                }
            }
        } else {
            Log.d(LOG_TAG, "BLEcommClient:connectGatt forceTransport false");
            bluetoothGatt = device.connectGatt(context, false, mThreadedCallback);
        }

        // A null result means no attempt is running, so the listener hears of the disconnect at
        // once and no timeout is armed.
        if (bluetoothGatt == null) {
            Log.d(LOG_TAG, "BLEcommClient:connectGatt bluetoothGatt == null");
            bluetoothCommListener.onDisconnect();
        } else {
            Log.d(LOG_TAG, "BLEcommClient:connectGatt bluetoothGatt != null");
            startConnectionTimeout();
        }
    }

    /**
     * Starts a new session: replaces the callback wrapper, resets the retry count and makes the
     * first attempt.
     */
    public void connect() {
        Log.d(LOG_TAG, String.format("BLE comm client connect to %s (%d)", device.getAddress(), device.getType()));
        // Stops the wrapper of any earlier session before the new one is created.
        clearThreadedCallback();
        mThreadedCallback = new BluetoothGattThreadedCallback(bluetoothGattCallback);
        connectionAttempts = 0;
        connectGatt();
    }

    private void startConnectionTimeout() {
        // The timer is built inside runInHandlerThread, and a CountDownTimer delivers onTick and
        // onFinish on the looper of the thread that created it.
        mThreadedCallback.runInHandlerThread(() -> {
            if (connectionTimeoutTimer != null) {
                connectionTimeoutTimer.cancel();
            }
            // Runs for 10000 ms with a tick every 1000 ms, and is cancelled by
            // stopConnectionTimeout when STATE_CONNECTED arrives.
            connectionTimeoutTimer = new CountDownTimer(CONNECTION_TIMEOUT_MS, CONNECTION_TIMEOUT_TICK) {

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(LOG_TAG, String.format(Locale.ENGLISH, "%d ms until BLE connection times out", millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    Log.d(LOG_TAG, "BLE connection timed out");
                    if (bluetoothGatt != null) {
                        bluetoothGatt.disconnect();
                        bluetoothGatt.close();
                        bluetoothCommListener.onDisconnect();
                    }
                    // The timeout event is sent even when there was no GATT client to close.
                    sendConnectionTimeoutEvent();
                }
            };
            connectionTimeoutTimer.start();
        });
    }

    /**
     * Cancels the connection timeout timer, if it exists
     */
    private void stopConnectionTimeout() {
        if (connectionTimeoutTimer != null) {
            connectionTimeoutTimer.cancel();
            connectionTimeoutTimer = null;
        }
    }

    /**
     * With no custom action, expiry disconnects, closes and reports onDisconnect.
     */
    private void startBLEOpTimeout(long timeoutMs) {
        startBLEOpTimeout(null, timeoutMs);
    }

    /**
     * Starting a new operation timer cancels whichever one is pending. For example, requestMtu's
     * timer is replaced by discoverServices' timer when onMtuChanged fires.
     */
    private void startBLEOpTimeout(Runnable onTimeout, long timeoutMs) {
        if (miscBLEOpTimer != null) {
            miscBLEOpTimer.cancel();
        }
        miscBLEOpTimer = new CountDownTimer(timeoutMs, BLE_OP_TIMEOUT_TICK) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(LOG_TAG, String.format(Locale.ENGLISH, "%d ms until BLE op times out", millisUntilFinished));
            }

            @Override
            public void onFinish() {
                Log.d(LOG_TAG, "BLE op timed out");
                // A custom action replaces the default teardown entirely, letting MTU and pairing
                // timeouts carry on instead of dropping the link.
                if (onTimeout != null) {
                    onTimeout.run();
                } else if (bluetoothGatt != null) {
                    bluetoothGatt.disconnect();
                    bluetoothGatt.close();
                    bluetoothCommListener.onDisconnect();
                }
            }
        };
        miscBLEOpTimer.start();
    }

    private void stopBLEOpTimeout() {
        if (miscBLEOpTimer != null) {
            miscBLEOpTimer.cancel();
            miscBLEOpTimer = null;
        }
    }

    /**
     * Only asks the stack to disconnect; closing, timer cleanup and onDisconnect are left to the
     * STATE_DISCONNECTED branch of the callback.
     */
    public void disconnect() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    private void clearThreadedCallback() {
        if (mThreadedCallback != null) {
            mThreadedCallback.stop();
            mThreadedCallback = null;
        }
    }

    @Override
    public void write(byte[] pData) {
        txCharacteristic.setValue(pData);
        bluetoothGatt.writeCharacteristic(txCharacteristic);
    }

    /**
     * Sends pData[offset] up to, but not including, pData[offset + length]. For example, offset 4
     * and length 10 send bytes 4 through 13.
     */
    @Override
    public void write(byte[] pData, int offset, int length) {
        byte[] data = Arrays.copyOfRange(pData, offset, length + offset);
        txCharacteristic.setValue(data);
        bluetoothGatt.writeCharacteristic(txCharacteristic);
    }

    /**
     * Each expiry after PAIRING_TIMEOUT_MS restarts the wait without counting while the device is
     * bonding. Otherwise it re-reads the pairing characteristic until pairingAttempts reaches 3.
     * With pair() starting at 1, reads happen at counts 1, 2 and 3, and the third timeout reports
     * the error, so there are about 30 s without bonding.
     */
    private void startPairingTimeout() {
        startBLEOpTimeout(() -> {
            if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
                startPairingTimeout();
            } else if (pairingAttempts < MAX_PAIRING_ATTEMPTS) {
                ++pairingAttempts;
                // The timer is re-armed before the read so that a read which never completes still
                // ends in another timeout.
                startPairingTimeout();
                bluetoothGatt.readCharacteristic(pairingCharacteristic);
            } else if (mPairingListener != null) {
                mPairingListener.onError(new HPLPPException("Pairing timed out"));
                mPairingListener = null;
            }
        }, PAIRING_TIMEOUT_MS);
    }

    /**
     * Rejects a second concurrent request and devices whose discovery found no pairing
     * characteristic. Otherwise the result comes back through onCharacteristicRead, a timeout, or
     * a disconnect.
     */
    public void pair(TransportInterface.TransportInterfacePairingListener listener) {
        if (mPairingListener != null) {
            listener.onError(new HPLPPException("Already pairing"));
        } else {
            if (pairingCharacteristic == null) {
                listener.onError(new HPLPPException("Pairing not supported"));
            } else {
                mPairingListener = listener;
                pairingAttempts = 0;
                startPairingTimeout();
                // Incremented after the timer is armed, so the first read counts as attempt 1.
                pairingAttempts += 1;
                bluetoothGatt.readCharacteristic(pairingCharacteristic);
            }
        }
    }

    private final BluetoothGattThreadedCallback.ExtendedCallback bluetoothGattCallback = new BluetoothGattThreadedCallback.ExtendedCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.d(LOG_TAG, "onConnectionStateChange state: " + newState + " status: " + status);

            // Records the connection time used by later analytics events, clears the retry count,
            // and moves on to the MTU step.
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                lastConnectionAttempt = new Date();
                sendConnectionEventInfo(ConnectionEventInfo.EventType.CONNECTION_SUCCESSFUL, status);
                connected = true;
                connectionAttempts = 0;
                stopConnectionTimeout();
                // requestMtu is only available from API 21, so older versions go straight to
                // service discovery.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    requestMtu(gatt);
                } else {
                    Log.d(LOG_TAG, "MTU request not supported, skipping to service discovery");
                    discoverServices(gatt);
                }
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // A disconnect ends any pending pairing request with an error.
                if (mPairingListener != null) {
                    mPairingListener.onError(new HPLPPException("disconnected"));
                    mPairingListener = null;
                }

                if (status != BluetoothGatt.GATT_SUCCESS) {
                    sendConnectionEventInfo(ConnectionEventInfo.EventType.ERROR, status);
                }
                // retry while no connection was established and attempts are left
                if (connected || connectionAttempts >= MAX_CONNECTION_ATTEMPTS) {
                    // The retry budget is used up when the count reaches 3. connect() gives
                    // attempt 1, and two failed retries give attempts 2 and 3, so the third
                    // failure without a connection ends here.
                    if (connectionAttempts >= MAX_CONNECTION_ATTEMPTS) {
                        sendConnectionEventInfo(ConnectionEventInfo.EventType.CONNECTION_TOO_MANY_TRIES, status);
                    }
                    connectionAttempts = 0;
                    connected = false;
                    // Full teardown: both timers and the callback wrapper are stopped so that
                    // nothing from this session fires later.
                    stopBLEOpTimeout();
                    stopConnectionTimeout();
                    clearThreadedCallback();
                    // onDisconnect is in finally, so the listener hears of the disconnect even
                    // when close throws and an error is reported first.
                    try {
                        gatt.close();
                    } catch (Exception e) {
                        bluetoothCommListener.onError(new GattException());
                    } finally {
                        bluetoothCommListener.onDisconnect();
                    }
                } else {
                    Log.d(LOG_TAG, "Ble connection attempt failed, trying again");
                    // Retries after 300 ms; connectGatt closes the failed client and increments
                    // the attempt count.
                    new Handler().postDelayed(BLEcommClient.this::connectGatt, BLE_CONNECT_RETRY_DELAY);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Ends the discovery timeout, whatever the status, before the results are checked.
            stopBLEOpTimeout();
            Log.d(LOG_TAG, "onServicesDiscovered: " + status);
            BluetoothGattService service = gatt.getService(serviceUUID);
            if (service != null) {
                txCharacteristic = service.getCharacteristic(txCharacteristicUUID);
                rxCharacteristic = service.getCharacteristic(rxCharacteristicUUID);
                pairingCharacteristic = service.getCharacteristic(pairingControlCharacteristicUUID);
                if (txCharacteristic != null && rxCharacteristic != null && pairingCharacteristic != null) {
                    subscribeRxCharacteristic(gatt);
                } else {
                    // Clears the cached GATT table so a later discovery does not reuse a stale
                    // copy; the error is reported but the link is left open.
                    refreshDeviceCache(gatt);
                    Log.d(LOG_TAG, "hplpp service not discovered");
                    bluetoothCommListener.onError(new IOException("hplpp service not discovered"));
                }
            } else {
                refreshDeviceCache(gatt);
                Log.d(LOG_TAG, "hplpp service not discovered");
                bluetoothCommListener.onError(new IOException("hplpp service not discovered"));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.d(LOG_TAG, "onCharacteristicRead: " + status);
            // Only pairing-control reads that have a waiting listener matter; other reads are just
            // logged.
            if (characteristic.getUuid().equals(pairingControlCharacteristicUUID) && mPairingListener != null) {
                // A successful read is taken as proof of pairing, and a failed one reports its
                // GATT status. Both end the pairing timer.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.d(LOG_TAG, "PairingControl read successfully");
                    stopBLEOpTimeout();
                    if (mPairingListener != null) {
                        mPairingListener.onPaired();
                        mPairingListener = null;
                    }
                } else {
                    stopBLEOpTimeout();
                    Log.d(LOG_TAG, "Pairing control failed");
                    if (mPairingListener != null) {
                        mPairingListener.onError(new HPLPPException("Pairing control failed with error " + status));
                        mPairingListener = null;
                    }
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Every write completion is forwarded, whatever its status or characteristic.
            bluetoothCommListener.onCharacteristicWrite();
        }

        @Override
        public void onCharacteristicChangedCached(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Receives the value already captured by the threaded callback rather than reading it
            // from the characteristic here.
            notifyPacker(value);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            Log.d(LOG_TAG, "onDescriptorRead: " + status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.d(LOG_TAG, "onDescriptorWrite: " + gatt.getDevice().getAddress() + "," + status);
            // Last step of the connection sequence. Only a successful write marks the link ready,
            // and a failed one is only logged.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                bluetoothGatt = gatt;
                bluetoothCommListener.onConnect();
            }
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            Log.d(LOG_TAG, "onReliableWriteCompleted: " + status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            Log.d(LOG_TAG, "onReadRemoteRssi: " + rssi + " " + status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            // Proceeds to discovery whatever the status; the negotiated mtu is only logged.
            stopBLEOpTimeout();
            Log.d(LOG_TAG, "onMtuChanged: " + gatt.getDevice().getAddress() + ", " + mtu + " " + status);
            discoverServices(gatt);
        }

        @TargetApi(21)
        public void requestMtu(BluetoothGatt gatt) {
            // Asks for 460 bytes. If there is no answer within 10000 ms, discovery runs anyway
            // instead of the link being dropped.
            startBLEOpTimeout(() -> {
                Log.d(LOG_TAG, "MTU request timed out, skipping to service discovery");
                discoverServices(gatt);
            }, REQUEST_MTU_TIMEOUT_MS);
            gatt.requestMtu(REQUEST_MTU);
        }

        private void discoverServices(BluetoothGatt gatt) {
            // Uses the default timeout action, so if discovery does not finish within 10000 ms the
            // link is closed and onDisconnect is reported.
            startBLEOpTimeout(DISCOVER_SERVICES_TIMEOUT_MS);
            gatt.discoverServices();
        }
    };

    /**
     * Sends an analytics event containing information about the latest connection attempt as well as that there was a BLE connection timeout
     */
    private void sendConnectionTimeoutEvent() {
        // lastConnectionAttempt is only set on STATE_CONNECTED, so this carries the time of the
        // last successful connection, or null if none has happened yet.
        ConnectionEventInfo eventInfo = new ConnectionEventInfo.Builder()
                .setEventType(ConnectionEventInfo.EventType.CONNECTION_TIMEOUT)
                .setConnectionTimestamp(lastConnectionAttempt)
                .setErrorTimestamp(new Date())
                .setBluetoothMode(TransportInterface.Mode.BLE)
                .build();

        bluetoothCommListener.sendAnalyticsEvent(eventInfo);
    }

    /**
     * Sends an analytics event containing information about the desired event type and whether there was an error
     *
     * @param eventType       the type of event to be reported
     * @param error an integer error as reported by the BLE transport layer
     */
    private void sendConnectionEventInfo(ConnectionEventInfo.EventType eventType, int error) {
        ConnectionEventInfo.Builder builder = new ConnectionEventInfo.Builder()
                .setEventType(eventType)
                .setConnectionTimestamp(lastConnectionAttempt)
                .setErrorTimestamp(new Date())
                .setBluetoothMode(TransportInterface.Mode.BLE);
        // The error code is left out for GATT_SUCCESS. For example, CONNECTION_SUCCESSFUL with
        // status 0 carries no code, while an ERROR event with a nonzero status includes it.
        if (error != BluetoothGatt.GATT_SUCCESS) {
            builder.setErrorCode(error);
        }
        bluetoothCommListener.sendAnalyticsEvent(builder.build());
    }
}
