/*
 * Abstract sink for outgoing bytes, written whole or as an offset-and-length slice.
 */
package com.hp.impulselib.HPLPP;

public abstract class BluetoothCommClient {
    public abstract void write(byte[] data);
    public abstract void write(byte[] dst, int ofst, int len);
}
