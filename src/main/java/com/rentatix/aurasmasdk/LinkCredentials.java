package com.rentatix.aurasmasdk;

import com.rentatix.aurasmasdk.annotations.KeepFullSDK;

/**
 * Container class for link credentials.
 */
@KeepFullSDK
public class LinkCredentials {
    private final String keyId;
    private final String keySecret;

    /**
     * @param keyId Key identifier.
     * @param secretKey Secret key.
     */
    @KeepFullSDK
    public LinkCredentials(String keyId, String secretKey) {
        // Both values are stored as given, with no null check; the getters are package-private, so
        // only this package can read them.
        this.keyId = keyId;
        this.keySecret = secretKey;
    }

    final String getKeyId() {
        return keyId;
    }

    final String getKeySecret() {
        return keySecret;
    }
}
