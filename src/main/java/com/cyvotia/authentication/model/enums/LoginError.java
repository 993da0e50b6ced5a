package com.cyvotia.authentication.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

/**
 * Failure reasons for an interactive login. No default messages are set, so each one is null until
 * set.
 */
public enum LoginError implements ErrorType<LoginError> {

    /**
     * The provided password is incorrect or user name/email is missing or wrong.
     */
    Unauthorized,

    /**
     * Password field is missing or wrong.
     */
    InvalidParameters,

    /**
     * The account of the user is suspended.
     */
    AccountSuspended,

    /**
     * The provided combination of user name and password exists, we found the user, but the user is already marked for deletion.
     */
    MarkedForDeletion,

    /**
     * Connectivity-wise you are offline. You can try again when connectivity is restored.
     */
    ConnectivityError,

    /**
     * Unknown error took place.
     */
    GeneralError;

    /**
     * Mutable state on a singleton constant. Concurrent logins setting it will overwrite each
     * other.
     */
    private String debugMessage;

    @Override
    public LoginError setDebugMessage(String msg) {
        debugMessage = msg;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return debugMessage;
    }
}
