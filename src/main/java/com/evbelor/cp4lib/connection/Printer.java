/*
 * Declares the operations every printer link offers, whatever transport carries it. These cover
 * choosing an address or USB device and connecting, sending raw bytes or framed data, reading
 * replies with a timeout, and querying or setting serial number, model, mode and print permission.
 * Listeners for the model, the active status and the authorization count are attached through
 * setters before the answers they report can come in. A firmware upgrade streams its image from an
 * InputStream and reports its stages through UpdateProgressListener. Each implementation decides
 * how connectTo's parameter relates to the address given to setAddress.
 */
package com.evbelor.cp4lib.connection;

import android.hardware.usb.UsbDevice;

import com.evbelor.cp4lib.listener.ActiveListener;
import com.evbelor.cp4lib.listener.AuthCountListener;
import com.evbelor.cp4lib.listener.ModelListener;
import com.evbelor.cp4lib.listener.UpdateProgressListener;

import java.io.InputStream;

/**
 * Transport-independent control surface for a printer connection.
 */
public interface Printer {

    /**
     * set the connect address
     */
    void setAddress(String address);

    void setModelListener(ModelListener modelListener);

    void setActiveListener(ActiveListener activeListener);

    /**
     * connect device
     */
    void connectTo(String param);

    /**
     * USB is the one transport here that takes a device object instead of an address string, and
     * it answers at once with a boolean instead of a callback.
     */
    boolean connectUsb(UsbDevice device);

    void openPort();

    /**
     * disconnect device
     */
    void disconnect();

    /**
     * write byte array to device
     */
    void write2(byte[] data);

    /**
     * upgrade printer's firmware
     */
    boolean upgradeFirmware(InputStream inputStream,
                         UpdateProgressListener updateProgressListener);

    /**
     * reset machine
     */
    void reset();

    /**
     * sn
     */
    String getSerialNumber();

    /**
     * model
     */
    String getDeviceName();

    /**
     * set the model
     */
    void setDeviceName(String deviceName);

    /**
     * sn
     */
    void setSerialNumber(String serialNumber);

    /**
     * connect status
     */
    boolean isConnect();


    /**
     * cancel print
     */
    void cancelPrint();

    /**
     * whether print enable:whether can print
     */
    void setEnabled(boolean enable);

    /**
     * set mode
     */
    boolean setMode(int mode);

    /**
     * send byte
     */
    void sendByte(byte b);

    /**
     * readbytes
     */
    byte[] readBytes(long timeout);

    /**
     * check the response data
     */
    boolean checkResponse(byte[] authdata);

    /**
     * check model
     */
    boolean checkModel(String temdata);


    /**
     * Sends bytes and returns a boolean check on the outcome.
     */
    boolean sendAndCheck(byte[] bytes);


    /**
     * Registers the AuthCountListener. This is separate from BasePrinter's setAuthCountListener,
     * which only stores the field.
     */
    void setAuthCountListener2(AuthCountListener listener);

    /**
     * send bytes data
     */
    void sendData(byte[] data);
}
