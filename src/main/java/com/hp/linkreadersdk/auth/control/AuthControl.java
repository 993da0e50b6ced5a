/*
 * Contract for holding authorization: store the granted token, ask whether the SDK is authorized,
 * and carry that state through a Bundle save and restore.
 */
package com.hp.linkreadersdk.auth.control;

import android.os.Bundle;

import com.hp.linkreadersdk.AuthTokenObject;

/**
 * Keeps the SDK's authorization: the token the portal granted, saved with the screen state.
 */
public interface AuthControl {
    void storeToken(AuthTokenObject token);

    boolean isAuthorized();

    void saveState(Bundle out);

    void restoreState(Bundle in);
}
