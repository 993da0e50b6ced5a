/*
 * Error outcomes for fetching the current user; each carries an optional debug message, and the
 * setter returns the constant so it can be chained.
 */
package com.cyvotia.user.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

public enum FetchMeError implements ErrorType<FetchMeError> {
    RequiresRelogin,
    ConnectivityError,
    GeneralError;

    private String mDebugMessage;

    @Override
    public FetchMeError setDebugMessage(String message) {
        // Each constant is one shared instance, so this message is visible through every reference
        // until replaced.
        mDebugMessage = message;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return mDebugMessage;
    }
}
