/*
 * Carries a refresh token under refreshToken; the field is mutable, so one request can be reused
 * with a newer token.
 */
package com.cyvotia.authentication.communication.requests;

import com.google.gson.annotations.SerializedName;

public class TokenRequest {

    @SerializedName("refreshToken")
    private String mRefreshToken;

    /**
     * The parameter shadows the field, so the assignment needs this.
     */
    public TokenRequest(String mRefreshToken) {
        this.mRefreshToken = mRefreshToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }
}
