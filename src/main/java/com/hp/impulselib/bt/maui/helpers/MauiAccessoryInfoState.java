/*
 * Collects accessory-info bytes that arrive in pieces into one growing buffer, then parses the
 * whole buffer at once into a MauiAccessoryInfo, passing along whether the exchange succeeded.
 */
package com.hp.impulselib.bt.maui.helpers;

import com.hp.impulselib.bt.maui.MauiAccessoryInfo;

import java.io.ByteArrayOutputStream;

public class MauiAccessoryInfoState {
    private final ByteArrayOutputStream mAccumulatedStream;

    public MauiAccessoryInfoState() {
        mAccumulatedStream = new ByteArrayOutputStream();
    }

    public void appendData(byte[] data) {
        appendData(data, 0, data.length);
    }

    public void appendData(byte[] data, int position, int length) {
        mAccumulatedStream.write(data, position, length);
    }

    /**
     * Parses everything appended so far; the buffer is never reset, so a second call sees the same
     * bytes plus any added since.
     */
    public MauiAccessoryInfo consolidateInfo(boolean success) {
        return MauiAccessoryInfo.fromBytes(mAccumulatedStream.toByteArray(), success);
    }
}
