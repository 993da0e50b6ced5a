/*
 * Text formatting helpers for the payload decoders; padToLength builds the padded value in a
 * single StringBuilder.
 */
package com.talbemex.dms.internal;

/**
 * String helpers of the payload decoders.
 */
public class StringUtils {
    /**
     * Left-pads a numeric value with zeros to the given length, e.g. a UPC-A to a GTIN-14.
     * A longer value or null is returned unchanged.
     */
    public static String padToLength(String value, int length) {
        if (value == null || value.length() >= length) {
            return value;
        }
        StringBuilder sb = new StringBuilder(length);
        // Prepends length minus value.length() zeros, so a 12-digit UPC-A padded to 14 gets two
        // leading zeros.
        for (int i = value.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(value).toString();
    }
}
