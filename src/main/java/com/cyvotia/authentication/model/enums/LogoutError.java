package com.cyvotia.authentication.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

/**
 * Failure reasons for logout. Only connectivity and general errors exist.
 */
public enum LogoutError implements ErrorType<LogoutError> {

    /**
     * Connectivity-wise you are offline. You can try again when connectivity is restored.
     */
    ConnectivityError,

    /**
     * Unknown error took place.
     */
    GeneralError;

    /**
     * Shared mutable message on the singleton constant. It is null until set.
     */
    private String debugMessage;

    @Override
    public LogoutError setDebugMessage(String msg) {
        debugMessage = msg;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return debugMessage;
    }
}
