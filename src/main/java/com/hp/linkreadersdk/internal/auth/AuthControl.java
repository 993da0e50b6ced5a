/*
 * Keeps an auth token, its service level and an expiry time in memory, and lets them survive an
 * Android state save through a Bundle. All methods are synchronized on the instance, so storing,
 * checking and saving never see a half-updated token.
 */
package com.hp.linkreadersdk.internal.auth;

import android.os.Bundle;
import android.os.SystemClock;

import com.hp.linkreadersdk.AuthTokenObject;

/**
 * Authorization held in memory: authorized once a token is stored, until it expires.
 */
public class AuthControl implements com.hp.linkreadersdk.auth.control.AuthControl {
    private static final String KEY_TOKEN = "lr_auth_token";
    private static final String KEY_SERVICE_LEVEL = "lr_auth_service_level";
    private static final String KEY_EXPIRES_AT = "lr_auth_expires_at";

    private String token;
    private String serviceLevel;
    private long expiresAt;

    @Override
    public synchronized void storeToken(AuthTokenObject tokenObject) {
        if (tokenObject == null) {
            return;
        }
        // A missing access token is stored as an empty string, so the object still counts as
        // authorized. Only a null tokenObject leaves the state unchanged.
        token = tokenObject.getAccessToken() != null ? tokenObject.getAccessToken() : "";
        serviceLevel = tokenObject.getServiceLevel();
        // Expiry is measured on the elapsedRealtime clock, which counts from boot. Example:
        // expiresIn 3600 at an elapsed time of 10,000 ms gives 3,610,000 ms. A zero or negative
        // expiresIn means the token never expires.
        expiresAt = tokenObject.getExpiresIn() > 0
                ? SystemClock.elapsedRealtime() + tokenObject.getExpiresIn() * 1000L : Long.MAX_VALUE;
    }

    @Override
    public synchronized boolean isAuthorized() {
        return token != null && SystemClock.elapsedRealtime() < expiresAt;
    }

    @Override
    public synchronized void saveState(Bundle out) {
        // Nothing is written when no token was ever stored, so restoreState then finds no token
        // key and keeps its fields.
        if (token != null) {
            out.putString(KEY_TOKEN, token);
            out.putString(KEY_SERVICE_LEVEL, serviceLevel);
            out.putLong(KEY_EXPIRES_AT, expiresAt);
        }
    }

    @Override
    public synchronized void restoreState(Bundle in) {
        if (in != null && in.containsKey(KEY_TOKEN)) {
            token = in.getString(KEY_TOKEN);
            serviceLevel = in.getString(KEY_SERVICE_LEVEL);
            // The restored expiry is compared against the same elapsedRealtime clock it was
            // computed from.
            expiresAt = in.getLong(KEY_EXPIRES_AT);
        }
    }
}
