/*
 * Stateless helpers: a random UUID text for queue ids, the on state of the default Bluetooth
 * adapter, and null-tolerant counts over printer collections. The array checks count only non-null
 * slots, while the list check counts every element, nulls included.
 */
package com.hp.impulse.sprocket.util;

import android.bluetooth.BluetoothAdapter;

import com.hp.impulse.sprocket.model.Printer;

import java.util.List;
import java.util.UUID;

/**
 * Print-queue ids and questions about the printers found nearby.
 */
public final class PrintUtils {

    private PrintUtils() {
    }

    /** A new id for a print-queue item, unique across phones sharing a queue. */
    public static String getUniquePrintQueueId() {
        // A random (type 4) UUID in its 36-character text form.
        return UUID.randomUUID().toString();
    }

    @SuppressWarnings("MissingPermission")
    public static boolean isBluetoothEnabled() {
        // The adapter is null on devices without Bluetooth, which then read as disabled.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean hasPrinter(List<Printer> printers) {
        return printers != null && !printers.isEmpty();
    }

    public static boolean hasPrinters(Printer[] printers) {
        return count(printers) > 0;
    }

    public static boolean hasMultiplePrinters(Printer[] printers) {
        return count(printers) > 1;
    }

    /** Slots of the array may be null (nameless devices). */
    private static int count(Printer[] printers) {
        // Example: {p1, null, p2} counts 2, so hasMultiplePrinters is true; {null, null} counts 0
        // and hasPrinters is false.
        int count = 0;
        if (printers != null) {
            for (Printer printer : printers) {
                if (printer != null) {
                    count++;
                }
            }
        }
        return count;
    }
}
