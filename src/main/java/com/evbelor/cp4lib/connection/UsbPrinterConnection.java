/*
 * Sends data to a printer over Android USB bulk transfers and polls it for replies, as one
 * BasePrinter variant. connectUsb must succeed first: it opens the device, takes the IN and OUT
 * endpoints of interface 0 and claims that interface. writeBlocks, readBytes and disconnect all
 * use the connection and endpoints it stores. Writes go out in chunks of 10000 bytes, and reads
 * return the first non-empty transfer of up to 1024 bytes. Connection status lives in a static
 * flag shared by every instance, and many overrides do nothing or return false.
 */
package com.evbelor.cp4lib.connection;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import com.evbelor.cp4lib.listener.ActiveListener;
import com.evbelor.cp4lib.listener.AuthCountListener;
import com.evbelor.cp4lib.listener.ModelListener;
import com.evbelor.cp4lib.listener.UpdateProgressListener;
import com.evbelor.cp4lib.utils.LanguageUtil;

import java.io.InputStream;

public class UsbPrinterConnection extends BasePrinter {

    /**
     * Kept for the USB system service lookup in connectUsb and for the language change in
     * setDeviceName.
     */
    private android.content.Context context2;
    private UsbManager usbManager = null;
    private UsbDevice usbDevice = null;
    private UsbDeviceConnection connection = null;
    private UsbEndpoint outEndpoint = null;
    private UsbEndpoint inEndpoint = null;
    /**
     * Set only by setTimeout; readBytes takes its own timeout argument, which shadows this field.
     */
    private int timeout = 1000;
    /**
     * Passed as the bulkTransfer timeout in milliseconds for every write; with the default 0,
     * Android waits without limit.
     */
    private int flags = 0;
    /**
     * Static, so a connect or disconnect on one instance changes what isConnect reports on all
     * instances.
     */
    private static boolean connected;

    public UsbPrinterConnection(Context context) {
        super(context);
        this.context2 = context;
    }

    /**
     * Returns true only when the device opens and interface 0 yields both endpoints. The listener
     * hears onConnectSuccess once on success. On failure it hears onConnectFail once for an open
     * or endpoint failure, but twice for a null device or a thrown exception, since those paths
     * also fall through to the final notify.
     */
    @Override
    public boolean connectUsb(UsbDevice device) {
        try {
            usbManager = (UsbManager) this.context2.getSystemService(Context.USB_SERVICE);
            if (device != null) {
                connection = null;
                connection = usbManager.openDevice(device);
                if (connection == null) {
                    connected = false;
                    // Returning here skips the final notify below, so this path reports failure
                    // only once.
                    if (connectListener != null)
                        connectListener.onConnectFail(new Exception("usb open device fail"));
                    return connected;
                } else {
                    // Only the first interface is examined, whatever the interface count.
                    UsbInterface usbInterface = device.getInterface(0);
                    device.getInterfaceCount();
                    // Cleared so that endpoints from an earlier device cannot pass the null check
                    // after the loop.
                    inEndpoint = null;
                    outEndpoint = null;
                    for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                        UsbEndpoint endpoint = usbInterface.getEndpoint(i);
                        // Endpoints are picked only when the interface class is 7. Otherwise
                        // inEndpoint and outEndpoint stay null and the connect fails.
                        if (7 == usbInterface.getInterfaceClass() && endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                            inEndpoint = endpoint;
                            // When the interface has a single endpoint, that endpoint serves both
                            // directions. When it has several IN or OUT endpoints, the last one
                            // found wins.
                            if (usbInterface.getEndpointCount() == 1) {
                                outEndpoint = inEndpoint;
                            }
                        }
                        if (7 == usbInterface.getInterfaceClass() && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                            outEndpoint = endpoint;
                            if (usbInterface.getEndpointCount() == 1) {
                                inEndpoint = outEndpoint;
                            }
                        }
                    }
                    // The result of claimInterface is not checked. Connection success depends on
                    // openDevice returning non-null and on both endpoints being found.
                    if (inEndpoint == null || outEndpoint == null) {
                        connection.close();
                        connection = null;
                        connected = false;
                    } else {
                        // Passing true lets Android detach a kernel driver bound to the interface
                        // before claiming it.
                        connection.claimInterface(usbInterface, true);
                        connected = true;
                    }
                }
            } else {
                connected = false;
                if (connectListener != null)
                    connectListener.onConnectFail(new Exception("usb device is null"));
            }
        } catch (Exception e) {
            connected = false;
            if (connectListener != null)
                connectListener.onConnectFail(e);
        }

        if (connectListener != null) {
            if (connected) connectListener.onConnectSuccess();
            else connectListener.onConnectFail(new Exception("connect fail"));
        }
        return connected;
    }

    @Override
    public void openPort() {
    }

    @Override
    public void reset() {
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public boolean setMode(int mode) {
        return false;
    }

    @Override
    public void connectTo(String address) {
    }

    @Override
    public void sendByte(byte data) {
    }

    @Override
    public void setAddress(String address) {
    }

    @Override
    public boolean isConnect() {
        return connected;
    }

    @Override
    public boolean checkModel(String model) {
        return false;
    }

    @Override
    public boolean checkResponse(byte[] memory) {
        // Only writes the bytes through sendAndCheck and reads nothing back, so the result
        // reflects the write alone.
        return sendAndCheck(memory);
    }

    @Override
    public void write2(byte[] data) {

    }

    public boolean writeBytes(byte[] data, int len) {
        return writeBlocks(data, 0, len);
    }

    // dataOffset is not applied; data is always read from index 0
    public boolean writeBlocks(byte[] data, int dataOffset, int len) {
        // Example: len 25000 gives blocks 2, sending data[0..9999] and then data[10000..19999]
        // through the reused block buffer, followed by a 5000-byte array for data[20000..24999].
        // With len 0 no transfer runs and retLen stays 0, so the method returns true. A len beyond
        // data.length, or a null connection, throws and is caught, giving false.
        try {
            int blockSize = 10000; // bytes per bulk transfer
            byte[] block = new byte[blockSize];
            int blocks = len / blockSize;//块数量
            int retLen = 0;

            //传送全部块
            for (int i = 0; i < blocks; i++) {
                for (int j = i * blockSize; j < (i + 1) * blockSize; j++) {
                    block[j % blockSize] = data[j];
                }
                // flags is used as the bulk transfer timeout
                retLen = connection.bulkTransfer(outEndpoint, block, blockSize, flags);
            }

            //传送剩余的不足一块大小的数据
            if (len % blockSize != 0) {
                int remain = len - blocks * blockSize;
                byte[] blockRemaining = new byte[remain];
                for (int i = blocks * blockSize; i < len; i++) {
                    blockRemaining[i - blocks * blockSize] = data[i];
                }
                retLen = connection.bulkTransfer(outEndpoint, blockRemaining, remain, flags);
            }
            // only the result of the last transfer decides success
            if (retLen >= 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public byte[] readBytes(long timeout) {
        // At most 1024 bytes come back, so a longer reply is cut to what the first transfer
        // delivered.
        byte[] data = new byte[1024];
        byte[] result = new byte[0];
        int times = 0;
        // Up to 10 tries, each sleeping timeout/10 and then waiting up to timeout/10 in
        // bulkTransfer; with 1000 that is at most 10 rounds of a 100 ms sleep plus a 100 ms wait.
        // A timeout below 10 makes both values zero, and a zero bulkTransfer timeout waits without
        // limit on Android.
        while (times < 10) {
            try {
                Thread.sleep(timeout / 10);
                times++;
                int len = connection.bulkTransfer(inEndpoint, data, 1024, (int) (timeout / 10));
                if (len > 0) {
                    result = new byte[len];
                    for (int i = 0; i < len; i++) {
                        result[i] = data[i];
                    }
                    // Ends the loop after the first read that returned data.
                    times = 10;
                }
            } catch (Exception e) {
                // An interrupt or a null connection stops polling. Since a successful read already
                // leaves the loop, the result here is the empty array, never null.
                break;
            }
        }
        return result;
    }

    @Override
    public boolean sendAndCheck(byte[] data) {
        // data.length is read outside the try block of writeBlocks, so a null array throws here
        // instead of returning false.
        return writeBlocks(data, 0, data.length);
    }

    @Override
    public boolean upgradeFirmware(InputStream inputStream, UpdateProgressListener progressListener) {
        return false;
    }

    @Override
    public void setActiveListener(ActiveListener listener) {

    }

    @Override
    public void setAuthCountListener(AuthCountListener listener) {

    }

    @Override
    public void disconnect() {
        // Does nothing when no connection is open, so onLost fires only for a live connection.
        if (connection != null) {
            connection.close();
            connection = null;
            usbDevice = null;
            connected = false;
            if (connectListener != null) {
                connectListener.onLost();
            }
        }
    }

    @Override
    public void cancelPrint() {

    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void setModelListener(ModelListener modelListener) {
    }

    @Override
    public void sendData(byte[] data) {
        // The write result is dropped, so callers get no failure signal.
        sendAndCheck(data);
    }

    @Override
    public String getDeviceName(){return deviceId;}

    @Override
    public void setDeviceName(String devName){
        // A null or empty name is ignored. Any other value goes to LanguageUtil.changeAppLanguage
        // with the stored context, not to deviceId.
        if (TextUtils.isEmpty(devName)) {
            return;
        }
        LanguageUtil.changeAppLanguage(context2, devName);
    }

    /**
     * Affects later writeBlocks calls only; readBytes uses its own timeout.
     */
    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public String getSerialNumber() {
        // Returns the inherited serialNumber, which setSerialNumber below leaves unchanged.
        return serialNumber;
    }

    @Override
    public void setSerialNumber(String serialNumber) {
    }

}
