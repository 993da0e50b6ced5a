package com.cyvotia.authentication.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

/**
 * Failure reasons when refusing consent. The debug message is null until it is set.
 */
public enum ConsentRefusedError implements ErrorType<ConsentRefusedError> {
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
     * Mutable field on a singleton constant, so it is shared across all uses.
     */
    private String debugMessage;

    @Override
    public ConsentRefusedError setDebugMessage(String msg) {
        debugMessage = msg;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return debugMessage;
    }
}
