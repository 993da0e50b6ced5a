/*
 * The two outcomes of authorization: success, or failure with an ErrorCode giving the reason.
 */
package com.hp.linkreadersdk;

/**
 * Told how the SDK's authorization with a client id ended.
 */
public interface AuthenticationCallback {
    void onAuthenticationSuccess();

    void onAuthenticationFailed(ErrorCode errorCode);
}
