/*
 * Reports print start and finish, plus printer and firmware errors keyed by printer name.
 */
package com.hp.impulse.sprocket.interfaces;

public interface SprocketStudioPlusPrinterErrorListener {

    void onPrintingDone();

    void onPrintingStarted(String printerName);

    void onPrinterError(String printerName, int printJobId);

    void onPrintingFirmwareError(String printerName);
}
