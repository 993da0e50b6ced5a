package com.cyvotia.authentication.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

/**
 * Failure reasons for a silent session restore. RequiresRelogin means the user must be shown an
 * interactive login.
 */
public enum LoginSilentlyError implements ErrorType<LoginSilentlyError> {
    /**
     * The session cannot be restored silently, the user has to login again.
     */
    RequiresRelogin,

    /**
     * Connectivity-wise you are offline. You can try again when connectivity is restored.
     */
    ConnectivityError,

    /**
     * Unknown error took place.
     */
    GeneralError;

    /**
     * Shared across all uses of the constant. It is null until set.
     */
    private String debugMessage;

    @Override
    public LoginSilentlyError setDebugMessage(String msg) {
        debugMessage = msg;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return debugMessage;
    }
}
