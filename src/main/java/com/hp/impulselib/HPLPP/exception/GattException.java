/*
 * An IOException with a fixed message about closing Bluetooth GATT.
 */
package com.hp.impulselib.HPLPP.exception;

import java.io.IOException;

public class GattException extends IOException {

    public GattException() {
        super("Bluetooth Gatt close exception");
    }
}
