/*
 * Error outcomes for updating the user, including rejected parameters; each carries an optional
 * debug message, and the setter returns the constant for chaining.
 */
package com.cyvotia.user.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

public enum UpdateUserError implements ErrorType<UpdateUserError> {
    InvalidParameters,
    RequiresRelogin,
    ConnectivityError,
    GeneralError;

    private String mDebugMessage;

    @Override
    public UpdateUserError setDebugMessage(String message) {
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
