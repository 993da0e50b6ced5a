/*
 * Gson model of the token endpoint's JSON, with fields bound by their snake_case names. expires_in
 * is a lifetime, which OAuth2 gives in seconds, and it reads 0 when absent.
 */
package com.hp.impulse.sprocket.network.authz;

import com.google.gson.annotations.SerializedName;

/**
 * An OAuth2 access-token answer (client-credentials grant of the supply-bundle service).
 */
public class TokenResponse {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("expires_in")
    private long expiresIn;

    @SerializedName("scope")
    private String scope;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getScope() {
        return scope;
    }
}
