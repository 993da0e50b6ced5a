/*
 * Error values for fetching configuration, each of which can carry a debug message through the
 * ErrorType contract.
 */
package com.cyvotia.system.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

public enum FetchConfigurationError implements ErrorType<FetchConfigurationError> {
    ConnectivityError, GeneralError;

    /**
     * This message is shared state on a singleton constant, so a later setDebugMessage replaces
     * the text seen by every earlier holder.
     */
    private String mDebugMessage;

    @Override
    public FetchConfigurationError setDebugMessage(String debugMessage) {
        mDebugMessage = debugMessage;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return mDebugMessage;
    }
}
