/*
 * Turns each byte into two lowercase hex digits, high nibble first, so the text is always twice as
 * long as the byte count.
 */
package com.hp.impulse.sprocket.util;

/**
 * Writes bytes (digests, signatures) as lowercase hexadecimal text.
 */
public class ByteEncoder {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift drops sign extension, so byte 0xAB (-85) becomes -6, then
            // 10, which is the digit "a".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
