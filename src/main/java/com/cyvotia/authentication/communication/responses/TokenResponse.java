/*
 * Gson fills the fields from the JSON keys named in SerializedName. The class has only getters, so
 * callers can read a parsed response but never change it.
 */
package com.cyvotia.authentication.communication.responses;

import com.google.gson.annotations.SerializedName;

/**
 * The OAuth token pair the server answers sign-in, sign-up, refresh and account changes with.
 */
public class TokenResponse {

    @SerializedName("access_token")
    private String mAccessToken;

    @SerializedName("refresh_token")
    private String mRefreshToken;

    /**
     * Stays 0 when the key is absent, because an int field keeps its default value.
     */
    @SerializedName("expires_in")
    private int mExpiresIn;

    @SerializedName("token_type")
    private String mTokenType;

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public int getExpiresIn() {
        return mExpiresIn;
    }

    public String getTokenType() {
        return mTokenType;
    }
}
