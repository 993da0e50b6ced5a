/*
 * Gathers the Bluetooth service UUIDs used to open sockets to the printers, so every connection
 * path uses the same values.
 */
package com.hp.impulselib.util;

import java.util.UUID;

/**
 * Bluetooth service UUIDs the printers listen on.
 */
public final class Constants {
    /** Serial Port Profile: the RFCOMM channel of the command protocols. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** Object Push Profile: the OBEX channel the first sprocket receives images on. */
    public static final UUID OPP_UUID = UUID.fromString("00001105-0000-1000-8000-00805F9B34FB");

    /**
     * There are only static fields, so no instance is ever needed.
     */
    private Constants() {
    }
}
