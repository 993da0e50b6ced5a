// Stand-in for FastBle (com.clj.fastble, github.com/Jasonchenlijian/FastBle), which no registry serves:
// the entry point: scanning, connecting, and reading, writing and watching characteristics,
// done here with Android's own BLE API (BluetoothLeScanner, BluetoothGatt).
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** FastBle's singleton; every callback is delivered on the main thread. */
public class BleManager {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int DEFAULT_WRITE_DATA_SPLIT_COUNT = 20;
    private static BleManager sInstance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private BluetoothAdapter adapter;
    private BleScanRuleConfig rule = new BleScanRuleConfig.Builder().build();
    private ScanCallback platformScan;
    private Runnable scanTimeout;
    private final Map<String, Connection> connections = new HashMap<>();

    public static synchronized BleManager getInstance() {
        if (sInstance == null) {
            sInstance = new BleManager();
        }
        return sInstance;
    }

    public void init(Application app) {
        context = app;
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager != null ? manager.getAdapter() : null;
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    @SuppressWarnings("deprecation")
    public void enableBluetooth() {
        if (adapter != null) {
            adapter.enable();
        }
    }

    public void initScanRule(BleScanRuleConfig config) {
        rule = config;
    }

    // ---------------- scanning ----------------

    public synchronized void scan(BleScanCallback callback) {
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null || platformScan != null) {
            main.post(() -> callback.onScanStarted(false));
            return;
        }
        final Map<String, BleDevice> found = new LinkedHashMap<>();
        platformScan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BleDevice device = new BleDevice(result.getDevice(), result.getRssi(),
                        result.getScanRecord() != null ? result.getScanRecord().getBytes() : null, result.getTimestampNanos());
                if (!matchesName(device)) {
                    return;
                }
                main.post(() -> {
                    callback.onLeScan(device);
                    if (!found.containsKey(device.getMac())) {
                        found.put(device.getMac(), device);
                        callback.onScanning(device);
                    }
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                stopScan(null, null);
            }
        };
        List<ScanFilter> filters = new ArrayList<>();
        if (rule.getServiceUuids() != null) {
            for (UUID uuid : rule.getServiceUuids()) {
                filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build());
            }
        }
        if (rule.getDeviceMac() != null) {
            filters.add(new ScanFilter.Builder().setDeviceAddress(rule.getDeviceMac()).build());
        }
        scanner.startScan(filters, new ScanSettings.Builder().build(), platformScan);
        main.post(() -> callback.onScanStarted(true));
        scanTimeout = () -> stopScan(callback, found);
        if (rule.getScanTimeOut() > 0) {
            main.postDelayed(scanTimeout, rule.getScanTimeOut());
        }
    }

    private boolean matchesName(BleDevice device) {
        String[] names = rule.getDeviceNames();
        if (names == null || names.length == 0) {
            return true;
        }
        String name = device.getName();
        if (name == null) {
            return false;
        }
        for (String wanted : names) {
            if (rule.isFuzzy() ? name.contains(wanted) : name.equals(wanted)) {
                return true;
            }
        }
        return false;
    }

    private synchronized void stopScan(BleScanCallback callback, Map<String, BleDevice> found) {
        if (platformScan != null && adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(platformScan);
        }
        platformScan = null;
        if (scanTimeout != null) {
            main.removeCallbacks(scanTimeout);
            scanTimeout = null;
        }
        if (callback != null) {
            ArrayList<BleDevice> list = new ArrayList<>(found.values());
            main.post(() -> callback.onScanFinished(list));
        }
    }

    /** Stops the running scan; its callback still gets onScanFinished with what was found. */
    public void cancelScan() {
        Runnable timeout = scanTimeout;
        if (timeout != null) {
            main.post(timeout);
        } else {
            stopScan(null, null);
        }
    }

    // ---------------- connections ----------------

    /** One GATT connection and the callbacks waiting on it. */
    private class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback gattCallback;
        BluetoothGatt gatt;
        boolean connected;
        boolean activeDisconnect;
        final Map<UUID, BleNotifyCallback> notify = new HashMap<>();
        BleReadCallback read;
        BleWriteCallback write;
        List<byte[]> writeQueue;
        int writeTotal;
        UUID writeService;
        UUID writeChar;
        BleMtuChangedCallback mtu;

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.gattCallback = callback;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (BleManager.this) {
                    connections.remove(device.getMac());
                }
                g.close();
                boolean wasConnected = connected;
                connected = false;
                main.post(() -> {
                    if (wasConnected) {
                        gattCallback.onDisConnected(activeDisconnect, device, g, status);
                    } else {
                        gattCallback.onConnectFail(device, new BleException(BleException.ERROR_CODE_GATT, "Gatt Exception Occurred! status " + status));
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connected = true;
                main.post(() -> gattCallback.onConnectSuccess(device, g, status));
            } else {
                g.disconnect();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            BleNotifyCallback cb = notify.get(characteristic.getUuid());
            byte[] value = characteristic.getValue();
            if (cb != null) {
                main.post(() -> cb.onCharacteristicChanged(value));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            BleNotifyCallback cb = notify.get(descriptor.getCharacteristic().getUuid());
            if (cb != null) {
                main.post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        cb.onNotifySuccess();
                    } else {
                        cb.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "descriptor write status " + status));
                    }
                });
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            BleReadCallback cb = read;
            read = null;
            byte[] value = characteristic.getValue();
            if (cb != null) {
                main.post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        cb.onReadSuccess(value);
                    } else {
                        cb.onReadFailure(new BleException(BleException.ERROR_CODE_GATT, "read status " + status));
                    }
                });
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            BleWriteCallback cb = write;
            if (cb == null) {
                return;
            }
            byte[] just = characteristic.getValue();
            if (status != BluetoothGatt.GATT_SUCCESS) {
                write = null;
                main.post(() -> cb.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write status " + status)));
                return;
            }
            int current = writeTotal - writeQueue.size();
            main.post(() -> cb.onWriteSuccess(current, writeTotal, just));
            if (writeQueue.isEmpty()) {
                write = null;
            } else {
                writeNext(this);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            BleMtuChangedCallback cb = mtu;
            if (cb != null) {
                main.post(() -> {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        cb.onMtuChanged(newMtu);
                    } else {
                        cb.onSetMTUFailure(new BleException(BleException.ERROR_CODE_GATT, "mtu status " + status));
                    }
                });
            }
        }
    }

    public synchronized BluetoothGatt connect(BleDevice device, BleGattCallback callback) {
        // Bluetooth being switched off is not checked here; FastBle answers onConnectFail at once
        // when the adapter is disabled.
        if (context == null || device == null || device.getDevice() == null) {
            main.post(() -> callback.onConnectFail(device, new BleException(BleException.ERROR_CODE_OTHER, "Not initialised or no device")));
            return null;
        }
        Connection c = new Connection(device, callback);
        connections.put(device.getMac(), c);
        main.post(callback::onStartConnect);
        c.gatt = device.getDevice().connectGatt(context, rule.isAutoConnect(), c, BluetoothDevice.TRANSPORT_LE);
        return c.gatt;
    }

    private synchronized Connection connection(BleDevice device) {
        return device == null ? null : connections.get(device.getMac());
    }

    private BluetoothGattCharacteristic characteristic(Connection c, String service, String chr) {
        if (c == null || c.gatt == null) {
            return null;
        }
        BluetoothGattService s = c.gatt.getService(UUID.fromString(service));
        return s == null ? null : s.getCharacteristic(UUID.fromString(chr));
    }

    private static BleException notConnected() {
        return new BleException(BleException.ERROR_CODE_OTHER, "This device not connect or has no such characteristic!");
    }

    public void notify(BleDevice device, String service, String notifyUuid, BleNotifyCallback callback) {
        Connection c = connection(device);
        BluetoothGattCharacteristic chr = characteristic(c, service, notifyUuid);
        if (chr == null || !c.gatt.setCharacteristicNotification(chr, true)) {
            main.post(() -> callback.onNotifyFailure(notConnected()));
            return;
        }
        c.notify.put(chr.getUuid(), callback);
        BluetoothGattDescriptor descriptor = chr.getDescriptor(CLIENT_CONFIG);
        // A characteristic without the client configuration descriptor counts as a notify success
        // here, while FastBle reports onNotifyFailure for it.
        if (descriptor == null) {
            main.post(callback::onNotifySuccess);
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!c.gatt.writeDescriptor(descriptor)) {
            c.notify.remove(chr.getUuid());
            main.post(() -> callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "descriptor write failed")));
        }
    }

    public boolean removeNotifyCallback(BleDevice device, String notifyUuid) {
        Connection c = connection(device);
        return c != null && c.notify.remove(UUID.fromString(notifyUuid)) != null;
    }

    /**
     * Nothing here times out: if the device never answers a read, write, notify or MTU request, no
     * callback comes. FastBle fails such an operation with ERROR_CODE_TIMEOUT after its operate
     * timeout.
     */
    public void read(BleDevice device, String service, String readUuid, BleReadCallback callback) {
        Connection c = connection(device);
        BluetoothGattCharacteristic chr = characteristic(c, service, readUuid);
        if (chr == null) {
            main.post(() -> callback.onReadFailure(notConnected()));
            return;
        }
        // Each connection holds one read callback here, so a second read sent before the first
        // answers replaces it; FastBle keeps its read callbacks per characteristic UUID.
        c.read = callback;
        if (!c.gatt.readCharacteristic(chr)) {
            c.read = null;
            main.post(() -> callback.onReadFailure(new BleException(BleException.ERROR_CODE_GATT, "read failed")));
        }
    }

    /** Writes data, in packets of 20 bytes when split is set; success is reported per packet. */
    public void write(BleDevice device, String service, String writeUuid, byte[] data, boolean split, BleWriteCallback callback) {
        Connection c = connection(device);
        BluetoothGattCharacteristic chr = characteristic(c, service, writeUuid);
        if (chr == null || data == null) {
            main.post(() -> callback.onWriteFailure(notConnected()));
            return;
        }
        List<byte[]> packets = new ArrayList<>();
        // The packet size is fixed at 20 here, while FastBle takes it from setSplitWriteNum, whose
        // default is 20.
        if (split && data.length > DEFAULT_WRITE_DATA_SPLIT_COUNT) {
            for (int i = 0; i < data.length; i += DEFAULT_WRITE_DATA_SPLIT_COUNT) {
                packets.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + DEFAULT_WRITE_DATA_SPLIT_COUNT)));
            }
        } else {
            packets.add(data);
        }
        c.write = callback;
        c.writeQueue = packets;
        c.writeTotal = packets.size();
        c.writeService = UUID.fromString(service);
        c.writeChar = chr.getUuid();
        writeNext(c);
    }

    @SuppressWarnings("deprecation")
    private void writeNext(Connection c) {
        BluetoothGattCharacteristic chr = c.gatt.getService(c.writeService).getCharacteristic(c.writeChar);
        chr.setValue(c.writeQueue.remove(0));
        if (!c.gatt.writeCharacteristic(chr)) {
            BleWriteCallback cb = c.write;
            c.write = null;
            main.post(() -> cb.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "write failed")));
        }
    }

    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        Connection c = connection(device);
        // The MTU is not range-checked here; FastBle rejects a value above 512 or below 23 with
        // onSetMTUFailure before asking the device.
        if (c == null || c.gatt == null || !c.gatt.requestMtu(mtu)) {
            main.post(() -> callback.onSetMTUFailure(notConnected()));
            return;
        }
        c.mtu = callback;
    }

    public void removeMtuChangedCallback(BleDevice device) {
        Connection c = connection(device);
        if (c != null) {
            c.mtu = null;
        }
    }

    /** RSSI reads are not offered by this stand-in; nothing is registered to remove. */
    public void removeRssiCallback(BleDevice device) {
    }

    public void disconnect(BleDevice device) {
        Connection c = connection(device);
        if (c != null && c.gatt != null) {
            c.activeDisconnect = true;
            c.gatt.disconnect();
        }
    }

    public void disconnectAllDevice() {
        List<Connection> all;
        synchronized (this) {
            all = new ArrayList<>(connections.values());
        }
        for (Connection c : all) {
            disconnect(c.device);
        }
    }

    public synchronized List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (Connection c : connections.values()) {
            if (c.connected) {
                list.add(c.device);
            }
        }
        return list;
    }

    public void destroy() {
        disconnectAllDevice();
        cancelScan();
    }
}
