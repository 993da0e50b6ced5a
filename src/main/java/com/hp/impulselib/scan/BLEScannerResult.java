/*
 * Holds one advertisement's device, raw bytes and RSSI, built through Builder. parseAdRecord walks
 * the length-type-data records and returns the first record of a given type; each public reader
 * looks up one record type and interprets its data.
 */
package com.hp.impulselib.scan;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.NonNull;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class BLEScannerResult {
    private BluetoothDevice mDevice;
    private byte[] mAdvData;
    private int mRssi;

    private BLEScannerResult() {
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public byte[] getAdvData() {
        return mAdvData;
    }

    public int getRSSI() { return mRssi; }

    public static class Builder {
        private final BLEScannerResult mPrototype = new BLEScannerResult();

        public Builder setDevice(BluetoothDevice device) {
            mPrototype.mDevice = device;

            return this;
        }

        public Builder setAdvData(byte[] advData) {
            mPrototype.mAdvData = advData;

            return this;
        }

        public Builder setRssi(int rssi) {
            mPrototype.mRssi = rssi;
            return this;
        }

        /**
         * Returns the prototype itself rather than a copy, so a setter called afterwards changes
         * the result already built.
         */
        public BLEScannerResult build() {
            return mPrototype;
        }
    }

    /**
     * Returns the data of the first record of targetType, or null. For the bytes 03 09 41 42 00:
     * size is 3, type is 09, the record is the two bytes 41 42, and the walk ends there. Before a
     * match, a zero length byte, a zero type or a record longer than the bytes left ends the walk
     * with null.
     */
    private byte[] parseAdRecord(@NonNull final byte[] buffer, final int targetType) {
        final int bufferLength = buffer.length;
        int offset = 0;
        int size = 0;
        byte[] ret = null;

        // Each record: length byte (covering type and data), type byte, data
        while (offset < bufferLength && (size = buffer[offset++] & 0xFF) != 0) {
            if (size > bufferLength - offset) {
                break;
            }
            final int type = buffer[offset++] & 0xFF;
            if (type == 0) {
                break;
            }
            // size includes the type byte, so the data is size minus one bytes.
            final byte[] record = Arrays.copyOfRange(buffer, offset, offset + size - 1);
            if (type == targetType) {
                ret = record;
                break;
            }
            offset += size - 1;
        }
        return ret;
    }
    public String getAdvName() {
        // The complete local name wins over the shortened one; both are decoded as UTF-8.
        byte[] bytes = parseAdRecord(mAdvData, GAP_COMPLETE_LOCAL_NAME);

        if (bytes != null) {
            return new String(bytes, StandardCharsets.UTF_8);
        }

        bytes = parseAdRecord(mAdvData, GAP_SHORTENED_LOCAL_NAME);

        if (bytes != null) {
            return new String(bytes, StandardCharsets.UTF_8);
        }

        return null;
    }

    private static final int GAP_COMPLETE_LOCAL_NAME = 0x09;
    private static final int GAP_SHORTENED_LOCAL_NAME = 0x08;

    private static final int GAP_SERVICE_DATA_FIELD = 0x21;
    private static final int UUID_LENGTH = 16;
    private static final int GAP_SERVICE_UUID_IMCOMPLETE_128_FIELD = 0x07;

    /**
     * Uses only the first 0x21 record, which is service data led by a 128-bit UUID. It returns the
     * bytes after the UUID only when that UUID equals serviceId; data shorter than 16 bytes gives
     * null.
     */
    public byte[] getGAPServiceData(UUID serviceId) {
        byte[] serviceIdData = parseAdRecord(mAdvData, GAP_SERVICE_DATA_FIELD);

        if (serviceIdData == null) {
            return null;
        }

        SprocketByteBuffer buffer = new SprocketByteBuffer(serviceIdData);

        if (buffer.remaining() < UUID_LENGTH) {
            return null;
        }

        UUID advServiceID = buffer.readUUID();

        if (advServiceID.equals(serviceId)) {
            return buffer.copyRemainingData();
        } else
            return null;

    }

    /**
     * Checks only the first 0x07 record, a list of 128-bit UUIDs, reading 16 bytes at a time;
     * leftover bytes shorter than one UUID are ignored.
     */
    public boolean hasServiceUUI128Entry(UUID serviceId) {
        byte[] serviceIdData = parseAdRecord(mAdvData, GAP_SERVICE_UUID_IMCOMPLETE_128_FIELD);

        if (serviceIdData == null) {
            return false;
        }

        SprocketByteBuffer buffer = new SprocketByteBuffer(serviceIdData);

        while (buffer.remaining() >= UUID_LENGTH) {
            UUID advServiceID = buffer.readUUID();

            if (advServiceID.equals(serviceId)) {
                return true;
            }
        }

        return false;
    }
}
