package com.cyvotia.authentication.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

/**
 * Failure reasons for a password reset request. Only two constants get default messages.
 */
public enum ResetPasswordError implements ErrorType<ResetPasswordError> {

    /**
     * The email the users tried to send the reset password email to is not verified
     */
    EmailIsNotVerified,

    /**
     * Email field is missing or wrong.
     */
    InvalidParameters,

    /**
     * Connectivity-wise you are offline. You can try again when connectivity is restored.
     */
    ConnectivityError,

    /**
     * Unknown error took place.
     */
    GeneralError;

    /**
     * Shared by every use of the constant. A setter call overrides the static default.
     */
    private String debugMessage;

    @Override
    public ResetPasswordError setDebugMessage(String msg){
        debugMessage = msg;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return debugMessage;
    }

    static {
        EmailIsNotVerified.setDebugMessage("Provided email is not verified.");
        InvalidParameters.setDebugMessage("Email field is missing or invalid");
    }
}
