/*
 * Error values for checking the app version status, each of which can carry a debug message
 * through the ErrorType contract.
 */
package com.cyvotia.system.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

public enum CheckAppVersionStatusError implements ErrorType<CheckAppVersionStatusError> {
    AppVersionBadFormat, ConnectivityError, GeneralError;

    /**
     * Enum constants are singletons, so this message is shared by every holder of the constant,
     * and each call to setDebugMessage overwrites the previous text.
     */
    private String mDebugMessage;

    @Override
    public CheckAppVersionStatusError setDebugMessage(String debugMessage) {
        mDebugMessage = debugMessage;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return mDebugMessage;
    }
}
