/*
 * Puts a bonded printer behind Robolectric's Bluetooth for the library under test, with an
 * HPLPPPrinterStandIn answering on both transports. The constructor sets up the adapter, both
 * remote devices and the saved cache, and gives the RFCOMM socket's streams to the printer at
 * once. The BLE side is built only when the library calls connectGatt, through the interceptor
 * that runs link. link wraps the library's GATT callback so each event reaches the printer first
 * and the library second.
 */
package com.hp.impulselib;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hp.impulselib.cache.CachedKnownDevice;
import com.hp.impulselib.cache.SprocketCache;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.standin.HPLPPPrinterStandIn;
import com.hp.impulselib.util.Constants;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.io.IOException;
import java.io.PipedInputStream;
import java.util.Collections;
import java.util.UUID;

/**
 * Puts the HPLPP printer stand-in at the other end of Robolectric's Bluetooth, paired as the
 * library leaves such a printer: its classic side bonded, and both its addresses and its id in the
 * library's cache. A GATT connection to its BLE side reaches the stand-in's service; its RFCOMM
 * socket's streams are the stand-in's.
 */
public class HPLPPPrinterRig {
    public static final String CLASSIC_ADDRESS = "00:11:22:33:44:77";
    public static final String BLE_ADDRESS = "C0:11:22:33:44:78";
    /**
     * Set as the adapter's own address and also handed to the printer, so both ends see the same
     * phone.
     */
    private static final String PHONE_ADDRESS = "A0:B1:C2:D3:E4:F5";
    /**
     * Bluetooth's standard descriptor that a client writes to switch notifications on; it is
     * attached to rx so the library can enable them.
     */
    private static final UUID NOTIFICATIONS = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final HPLPPPrinterStandIn printer = new HPLPPPrinterStandIn(CLASSIC_ADDRESS, PHONE_ADDRESS);
    public final BluetoothDevice classic;
    private final BluetoothDevice lowEnergy;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Handler main = new Handler(Looper.getMainLooper());

    public HPLPPPrinterRig() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Clears ShadowBluetoothDevice's static state, so settings left by an earlier test's
        // devices don't carry into this rig.
        ShadowBluetoothDevice.reset();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setAddress(PHONE_ADDRESS);
        classic = adapter.getRemoteDevice(CLASSIC_ADDRESS);
        shadowOf(classic).setName(printer.getImmutableName());
        shadowOf(classic).setBluetoothClass(BluetoothPrinterRig.imagingPrinterClass());
        // The classic side is bonded in its own state and is also the adapter's only bonded
        // device, so both ways of asking agree.
        shadowOf(classic).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(classic).setCreatedBond(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(classic));
        lowEnergy = adapter.getRemoteDevice(BLE_ADDRESS);
        shadowOf(lowEnergy).setName(printer.getImmutableName());
        // The BLE side does nothing until the library calls connectGatt on this device; the
        // interceptor then builds its GATT side in link.
        shadowOf(lowEnergy).setGattConnectionInterceptor(this::link);

        SprocketCache cache = new SprocketCache(app);
        cache.addDevice(new CachedKnownDevice.Builder().setBTCAddress(CLASSIC_ADDRESS).setBLEAddress(BLE_ADDRESS)
                .setUUID(printer.getDeviceId()).setDeviceType(SprocketDeviceType.LUZON).build());
        // save persists the entry that joins both addresses to the printer's id, so a cache the
        // library opens later reads it.
        cache.save();

        // Robolectric hands every caller the same RFCOMM socket: its streams are the printer's
        BluetoothSocket socket = classic.createRfcommSocketToServiceRecord(Constants.SPP_UUID);
        PipedInputStream fromHost = new PipedInputStream();
        shadowOf(socket).setOutputStream(BluetoothPrinterRig.link(fromHost, socket));
        // The printer reads what the host sends from fromHost and answers through the socket's
        // input-stream feeder, which is what the library reads from the socket.
        printer.serveRfcomm(fromHost, shadowOf(socket).getInputStreamFeeder());
    }

    /** A GATT connection to the printer: its service to discover, TX writes to the stand-in, RX notified from it. */
    private void link(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(HPLPPPrinterStandIn.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Everything gets read and write permission; only the property differs: tx is written, rx
        // notifies, the pairing characteristic is read.
        int rw = BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE;
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(HPLPPPrinterStandIn.TX_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, rw);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(HPLPPPrinterStandIn.RX_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, rw);
        rx.addDescriptor(new BluetoothGattDescriptor(NOTIFICATIONS, rw));
        service.addCharacteristic(tx);
        service.addCharacteristic(rx);
        service.addCharacteristic(new BluetoothGattCharacteristic(HPLPPPrinterStandIn.PAIRING_UUID, BluetoothGattCharacteristic.PROPERTY_READ, rw));
        shadow.addDiscoverableService(service);
        // Discoverable, so the library's service discovery finds it; rx must be allowed here or
        // the library's request for its notifications is refused.
        shadow.allowCharacteristicNotification(rx);
        // Taken before it is replaced, so the wrapper below can still pass every event on.
        BluetoothGattCallback library = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                // On disconnect the printer is told and the manager shadow is reset before the
                // library hears of it.
                if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    printer.bleDisconnected();
                    ShadowBluetoothManager.reset();
                }
                library.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                library.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                library.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                // Enabling notifications connects the printer: each frame it sends is put into rx
                // and delivered as a change. This happens before the library learns the write
                // finished, so anything it sends in reply meets a connected printer.
                printer.bleConnected(frame -> {
                    rx.setValue(frame);
                    library.onCharacteristicChanged(g, rx, frame);
                });
                library.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // The printer gets the written bytes before the library is told the write
                // completed.
                printer.bleWritten(c.getValue());
                library.onCharacteristicWrite(g, c, status);
            }
        });
        // the printer takes the connection once connectGatt has returned to the library
        main.post(() -> {
            // The device is listed as GATT-connected before the connection is announced, so the
            // library finds it listed when its callback runs.
            shadowOf((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE))
                    .addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, lowEnergy);
            shadow.notifyConnection(BLE_ADDRESS);
        });
    }

    public void close() {
        printer.stop();
    }
}
