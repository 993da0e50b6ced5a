/*
 * Forwards encrypt and decrypt straight to the INSTANCE of the other AESHelper and adds no logic,
 * so how null or malformed input is handled depends entirely on that object.
 */
package com.hp.impulse.sprocket.util;

/**
 * Java entry to the app's AES text cipher; the cipher itself is helperclasses.utils.AESHelper.
 */
public final class AESHelper {

    public static final String ENCODING_TYPE_UTF8 = "UTF-8";

    private AESHelper() {
    }

    public static String encrypt(String clearText) {
        return com.hp.impulse.sprocket.helperclasses.utils.AESHelper.INSTANCE.encrypt(clearText);
    }

    public static String decrypt(String encryptedText) {
        return com.hp.impulse.sprocket.helperclasses.utils.AESHelper.INSTANCE.decrypt(encryptedText);
    }
}
