package com.cyvotia.core.utils;

import android.util.Base64;

/**
 * Base 64 utils, used to encode and decode strings.
 */
public class Base64Utils {

    /**
     * @param stringToEncode the string to encode
     * @return Returns an encoded version on the input param
     */
    public static String encode(final String stringToEncode) {
        // getBytes() uses the platform default charset, and DEFAULT flags add line breaks to long
        // output; a null input throws NullPointerException.
        return Base64.encodeToString(stringToEncode.getBytes(), Base64.DEFAULT);
    }

    /**
     * @param stringToDecode the string to decode
     * @return Returns the decoded version of the input param
     */
    public static String decode(final String stringToDecode) {
        // Expects input made by encode(); badly formed Base64 makes android Base64 throw
        // IllegalArgumentException.
        return new String(Base64.decode(stringToDecode, Base64.DEFAULT));
    }

}
