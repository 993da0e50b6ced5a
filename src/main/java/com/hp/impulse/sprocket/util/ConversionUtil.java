/*
 * Hashes text with MD5 or SHA-256 over its UTF-8 bytes and writes the digest as lowercase hex,
 * both through one private digest path. It also converts dp to whole pixels with the display
 * metrics.
 */
package com.hp.impulse.sprocket.util;

import android.content.Context;
import android.util.TypedValue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes and hex text of the metrics and request signing, and dp to pixels.
 */
public final class ConversionUtil {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ConversionUtil() {
    }

    /** Lower-case hex of the bytes. */
    public static String bytesToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes the sign extension of negative bytes, so 0xF0 gives "f0" and not an
            // out-of-range index.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /** MD5 of the text as lower-case hex; null for null text. */
    public static String convertMd5(String text) {
        return digest("MD5", text);
    }

    /** SHA-256 of the text as lower-case hex; null for null text. */
    public static String hash(String text) {
        return digest("SHA-256", text);
    }

    private static String digest(String algorithm, String text) {
        if (text == null) {
            return null;
        }
        try {
            return bytesToHex(MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm becomes an unchecked exception, so callers need no handler for
            // it.
            throw new IllegalStateException(e);
        }
    }

    public static int dpToPx(int dp, Context context) {
        // applyDimension multiplies by the display density, and rounding gives the nearest pixel:
        // 16 dp at density 2.75 is 44 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
