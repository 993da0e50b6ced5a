package com.cyvotia.authentication.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

/**
 * Failure reasons when fetching the password rules policy. Only connectivity and general errors
 * exist.
 */
public enum FetchPasswordRulesPolicyError implements ErrorType<FetchPasswordRulesPolicyError>{

    /**
     * Connectivity-wise you are offline. You can try again when connectivity is restored.
     */
    ConnectivityError,

    /**
     * Unknown error took place.
     */
    GeneralError;

    /**
     * Shared mutable message on the singleton constants. It is null until set.
     */
    private String debugMessage;

    @Override
    public FetchPasswordRulesPolicyError setDebugMessage(String msg) {
        debugMessage = msg;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return debugMessage;
    }
}
