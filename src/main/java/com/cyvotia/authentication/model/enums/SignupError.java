package com.cyvotia.authentication.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

/**
 * Failure reasons for a full signup. Most constants get default messages in the static block.
 */
public enum SignupError implements ErrorType<SignupError> {

    /**
     * The provided app ID is not valid.
     */
    InvalidApplicationId,
    /**
     * The provided email is not a legal email.
     */
    InvalidEmail,
    /**
     * Any of the parameters are invalid (null, space, empty, etc)
     */
    InvalidParameters,
    /**
     * An account with the specified email already exists.
     */
    UserAlreadyExists,
    /**
     * The provided password does not conform with the password policy.
     */
    PasswordPolicyViolation,
    /**
     * Connectivity-wise you are offline. You can try again when connectivity is restored.
     */
    ConnectivityError,
    /**
     * Unknown error took place.
     */
    GeneralError;

    /**
     * Shared by every use of the constant. Setting it replaces the default below for all callers.
     */
    private String debugMessage;

    public SignupError setDebugMessage(String msg) {
        debugMessage = msg;
        return this;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    static {
        InvalidApplicationId.setDebugMessage("The provided application ID is invalid. Please check your Copilot setup.");
        InvalidEmail.setDebugMessage("The provided email is not a legal email.");
        InvalidParameters.setDebugMessage("One or more parameters are missing or invalid.");
        UserAlreadyExists.setDebugMessage("The provided already exists.");
        PasswordPolicyViolation.setDebugMessage("The provided password does not conform with the password policy. ");
    }
}
