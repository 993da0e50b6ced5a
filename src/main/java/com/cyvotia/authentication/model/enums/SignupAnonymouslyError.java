package com.cyvotia.authentication.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

/**
 * Failure reasons for anonymous signup. No default debug messages are set.
 */
public enum SignupAnonymouslyError implements ErrorType<SignupAnonymouslyError> {
    /**
     * The provided app ID is not valid.
     */
    InvalidApplicationId,
    /**
     * Any of the parameters are invalid (null, space, empty, etc)
     */
    InvalidParameters,
    /**
     * Connectivity-wise you are offline. You can try again when connectivity is restored.
     */
    ConnectivityError,
    /**
     * Unknown error took place
     */
    GeneralError;

    /**
     * Shared mutable message on the singleton constant. It is null until set.
     */
    private String debugMessage;

    @Override
    public SignupAnonymouslyError setDebugMessage(String msg) {
        debugMessage = msg;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return debugMessage;
    }
}
