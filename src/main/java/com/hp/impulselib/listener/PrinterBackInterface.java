/*
 * Callback with one no-argument method, so it passes no data to the implementer.
 */
package com.hp.impulselib.listener;

public interface PrinterBackInterface {
    void onPrinterCallBack();
}
