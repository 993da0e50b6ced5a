package com.cyvotia.authentication.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

/**
 * Failure reasons for approving the terms of use. No default debug messages are set, so
 * getDebugMessage returns null until setDebugMessage is called.
 */
public enum ApproveTermsOfUseError implements ErrorType<ApproveTermsOfUseError> {
    /**
     * One or more parameters are missing or invalid.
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
     * Enum constants are singletons, so this message is shared by every use of the constant and
     * the last setter wins.
     */
    private String debugMessage;

    @Override
    public ApproveTermsOfUseError setDebugMessage(String msg) {
        debugMessage = msg;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return debugMessage;
    }
}
