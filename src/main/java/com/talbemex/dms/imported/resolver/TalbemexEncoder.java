/*
 * Computes a request signature. The text and the secret are both encoded as UTF-8, the text is run
 * through the chosen HMAC keyed by the secret, and the digest comes back as one line of Base64.
 */
package com.talbemex.dms.imported.resolver;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs resolver requests: the Base64 HMAC of the text with the account secret.
 */
public class TalbemexEncoder {
    public enum ALGORITHM_TYPE {
        SHA1("HmacSHA1"), SHA256("HmacSHA256"), SHA512("HmacSHA512");

        final String macName;

        ALGORITHM_TYPE(String macName) {
            this.macName = macName;
        }
    }

    public static String encodeString(String text, String secret, ALGORITHM_TYPE algorithm) {
        try {
            Mac mac = Mac.getInstance(algorithm.macName);
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), algorithm.macName));
            byte[] sig = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP leaves out line breaks, so a 32-byte HmacSHA256 digest becomes exactly 44
            // characters.
            return Base64.encodeToString(sig, Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, including a null argument or a key the Mac rejects, is rethrown
            // unchecked with its cause.
            throw new IllegalStateException("cannot sign request", e);
        }
    }
}
