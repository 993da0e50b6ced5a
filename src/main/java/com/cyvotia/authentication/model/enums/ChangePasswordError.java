package com.cyvotia.authentication.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

/**
 * Failure reasons for a password change. The static block gives most constants a default debug
 * message.
 */
public enum ChangePasswordError implements ErrorType<ChangePasswordError> {

    /**
     * Currently logged in user is an anonymous user without a password.
     */
    CannotChangePasswordToAnonymousUser,

    /**
     * The provided old password is incorrect.
     */
    InvalidCredentials,

    /**
     * The provided password does not conform with the password policy.
     */
    PasswordPolicyViolation,

    /**
     * Any of the parameters are invalid (null, space, empty, etc)
     */
    InvalidParameters,

    /**
     * Session has expired, the user has to login again.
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
     * The message is shared state on a singleton constant. A setDebugMessage call replaces the
     * default for all later users.
     */
    private String debugMessage;

    public ChangePasswordError setDebugMessage(String msg) {
        debugMessage = msg;
        return this;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    static {
        CannotChangePasswordToAnonymousUser.setDebugMessage("Currently logged in user is an anonymous user without a password.");
        InvalidCredentials.setDebugMessage("The provided old password is incorrect.");
        PasswordPolicyViolation.setDebugMessage("The provided password does not conform with the password policy. ");
        InvalidParameters.setDebugMessage("One or more parameters are missing or invalid.");
        RequiresRelogin.setDebugMessage("Session has expired, please relogin.");
    }
}
