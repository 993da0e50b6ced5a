package com.cyvotia.authentication.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

/**
 * Failure reasons when turning an anonymous user into a registered one. Most constants get default
 * messages in the static block.
 */
public enum ElevateAnonymousUserError implements ErrorType<ElevateAnonymousUserError> {
    /**
     * This user is not anonymous anymore.
     * Elevation is only applicable on anonymous users.
     */
    CannotElevateANonAnonymousUser,
    /**
     * The provided email is not a legal email.
     */
    InvalidEmail,
    /**
     * The provided password does not conform with the password policy.
     */
    PasswordPolicyViolation,
    /**
     * An account with the specified email already exists.
     */
    UserAlreadyExists,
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
     * The message is shared by every use of the constant. Setting it overrides the static default
     * everywhere.
     */
    private String debugMessage;

    @Override
    public ElevateAnonymousUserError setDebugMessage(String msg) {
        debugMessage = msg;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return debugMessage;
    }

    static {
        CannotElevateANonAnonymousUser.setDebugMessage("This user is not anonymous anymore. Elevation is only applicable on anonymous users.");
        InvalidEmail.setDebugMessage("The provided email is not a legal email.");
        PasswordPolicyViolation.setDebugMessage("The provided password does not conform with the password policy. ");
        UserAlreadyExists.setDebugMessage("The provided already exists.");
        InvalidParameters.setDebugMessage("One or more parameters are missing or invalid.");
        RequiresRelogin.setDebugMessage("Session has expired, please relogin.");
    }
}
