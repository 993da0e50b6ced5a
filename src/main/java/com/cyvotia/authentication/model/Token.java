package com.cyvotia.authentication.model;

import com.cyvotia.authentication.communication.responses.TokenResponse;
import com.cyvotia.authentication.interfaces.AuthHeaderValueGenerator;

import timber.log.Timber;

/**
 * Access and refresh token pair with the header type and lifetime. It produces the Authorization
 * header value.
 */
public class Token implements AuthHeaderValueGenerator {

    private String mAccessToken;
    private String mRefreshToken;
    private int mExpiresIn;
    private String mTokenType;

    public Token(String accessToken, String refreshToken, int expiresIn, String tokenType) {
        mAccessToken = accessToken;
        mRefreshToken = refreshToken;
        mExpiresIn = expiresIn;
        mTokenType = tokenType;
    }

    /**
     * @return The access token string.
     */
    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * @return The refresh token string.
     */
    public String getRefreshToken() {
        return mRefreshToken;
    }

    /**
     * @return An integer representing the number of seconds for which the access token is valid.
     */
    public int getExpiresIn() {
        return mExpiresIn;
    }

    /**
     * @return The type of token.
     */
    public String getTokenType() {
        return mTokenType;
    }

    @Override
    public String toString() {
        // The output includes both raw token strings. It should not go into logs kept in release
        // builds.
        return "Token type: " + mTokenType + ", Access Token: " + mAccessToken + ", Refresh Token: " + mRefreshToken + ", Expires in: " + mExpiresIn;
    }

    /**
     * Creates a new token from the given token response.
     *
     * @param response The response to extract the token values.
     * @return A new Token created from the response or null in case the response is null.
     */
    public static Token createFromResponse(TokenResponse response) {
        // A null response yields a null Token rather than an exception, so callers must check for
        // null.
        if(response == null) {
            Timber.d("createFromResponse: response is null");
            return null;
        }

        return new Token(
                response.getAccessToken(),
                response.getRefreshToken(),
                response.getExpiresIn(),
                response.getTokenType()
        );
    }

    /**
     * Generates the type and the access token of the token. (i.e. "Bearer 123aa-456bb")
     *
     * @return The auth header value of the token.
     */
    @Override
    public String generate() {
        // The type comes first, then the access token. A null type gives "null <token>", so a
        // missing token type gives a malformed header.
        return String.format("%s %s", getTokenType(), getAccessToken());
    }
}
