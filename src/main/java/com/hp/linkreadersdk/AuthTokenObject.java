/*
 * Gson target for the authorization response: the keys named in the SerializedName annotations
 * fill the fields. Missing keys leave null strings and a zero expiry. Only getServiceLevel turns
 * null into an empty string, so getAccessToken may return null.
 */
package com.hp.linkreadersdk;

import com.google.gson.annotations.SerializedName;

/**
 * The portal's answer to an app authorization: its service level and token.
 */
public class AuthTokenObject {
    @SerializedName("service_level")
    private String serviceLevel;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("expires_in")
    private long expiresIn;

    public String getServiceLevel() {
        return serviceLevel != null ? serviceLevel : "";
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
