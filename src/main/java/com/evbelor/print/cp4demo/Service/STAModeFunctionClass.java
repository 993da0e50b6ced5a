/*
 * Four required callbacks follow the setup from scanning, through the BLE connection, to the
 * printer connection or a failure. onApMode has an empty default, so implementers may ignore it.
 */
package com.evbelor.print.cp4demo.Service;

/**
 * Callbacks of the printer setup over BLE and Wi-Fi (STA mode: the printer joins the phone's
 * network; AP mode: the phone joins the printer's hotspot).
 */
public interface STAModeFunctionClass {
    void onScanningDevice();

    void onBleConnected();

    void onPrinterConnected();

    void onConnectionFailed();

    /** The printer answered over BLE with its network mode. */
    default void onApMode() {
    }
}
