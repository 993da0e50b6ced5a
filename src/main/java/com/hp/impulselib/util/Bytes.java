/*
 * Formats bytes as upper-case hex for logging and clamps ints into a single protocol byte. All the
 * hex routines share the HEX lookup table and return an empty string for null input instead of
 * throwing.
 */
package com.hp.impulselib.util;

/**
 * Byte helpers of the printer protocols: hex dumps for the logs and single-byte fields.
 */
public final class Bytes {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private Bytes() {
    }

    /** Hex dump of a whole array, "" for null. */
    public static String toHex(byte[] data) {
        return data == null ? "" : toHex(data, 0, data.length);
    }

    /** Hex dump of len bytes from offset, cut at the end of the array. */
    public static String toHex(byte[] data, int offset, int len) {
        if (data == null) {
            return "";
        }
        // Clamping end to the array length prints only the bytes that exist. For example, 4 bytes
        // with offset 2 and len 10 print bytes 2 and 3, and an offset past the end prints nothing.
        int end = Math.min(data.length, offset + len);
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < end; i++) {
            // Shifting and then masking with 0xF keeps a single nibble and drops the sign
            // extension of negative bytes, so (byte)0xA5 gives 'A' and then '5'.
            sb.append(HEX[(data[i] >> 4) & 0xF]).append(HEX[data[i] & 0xF]);
        }
        return sb.toString();
    }

    public static String toHex(byte value) {
        return toHex(new byte[]{value});
    }

    /** Hex of an int field, without leading zeros beyond two digits. */
    public static String toHex(int value) {
        // Pads to at least two digits but never cuts: 5 gives "05" and 300 gives "12C".
        return String.format("%02X", value);
    }

    /** Hex dump with a space between bytes. */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // The separator goes only between bytes, so there is no leading or trailing space.
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(HEX[(data[i] >> 4) & 0xF]).append(HEX[data[i] & 0xF]);
        }
        return sb.toString();
    }

    /**
     * One unsigned byte field: the value if it fits in 0..255, else the fallback (a year, month or
     * clock field that came out of range is sent as the fallback rather than wrapped).
     */
    public static byte toByte(int value, int fallback) {
        // For example, 256 or -1 return the fallback cast to a byte. 200 returns (byte)200, which
        // reads as -56 in Java but is 200 on the wire.
        if (value < 0 || value > 0xFF) {
            return (byte) fallback;
        }
        return (byte) value;
    }
}
