/*
 * Reports back either the array of printers that were loaded or that no printers are available.
 */
package com.hp.impulse.sprocket.interfaces;

import com.hp.impulse.sprocket.model.Printer;

public interface PrinterCallback {
    void onPrintersLoaded(Printer[] printers);
    void onPrintersUnavailable();
}
