/*
 * Receives the single Printer that the caller reports as chosen from a selection list.
 */
package com.hp.impulse.sprocket.interfaces;

import com.hp.impulse.sprocket.model.Printer;

public interface PrinterSelectionAdapterCallback {
    void onPrinterSelected(Printer printer);
}
