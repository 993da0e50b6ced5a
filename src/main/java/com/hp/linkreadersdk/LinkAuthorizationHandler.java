/*
 * Callback pair reporting whether a login attempt succeeded or failed.
 */
package com.hp.linkreadersdk;

public interface LinkAuthorizationHandler {
    void onLoginSuccess();

    void onLoginFail();
}
