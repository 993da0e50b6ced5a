/*
 * Gson model of the server's key-material reply. The top-level crypto object maps onto Crypto,
 * whose algorithm, key and iv fields hold the strings exactly as received, with nothing decoded
 * here.
 */
package com.hp.impulse.sprocket.network.softwareupdate;

import com.google.gson.annotations.SerializedName;

/**
 * The key material of one encrypted firmware file, fetched by the file's token.
 */
public class EncryptionInfo {

    /**
     * Null when the reply has no crypto member.
     */
    @SerializedName("crypto")
    private Crypto crypto;

    public Crypto getCrypto() {
        return crypto;
    }

    /** How the file is encrypted: algorithm, key and IV (Base64). */
    public static class Crypto {
        @SerializedName("algorithm")
        private String algorithm;

        @SerializedName("key")
        private String key;

        @SerializedName("iv")
        private String iv;

        public String getAlgorithm() {
            return algorithm;
        }

        public String getKey() {
            return key;
        }

        public String getIv() {
            return iv;
        }
    }
}
