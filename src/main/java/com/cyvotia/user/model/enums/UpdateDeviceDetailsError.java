/*
 * Error outcomes for updating device details, including rejected parameters; each carries an
 * optional debug message, and the setter returns the constant for chaining.
 */
package com.cyvotia.user.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

public enum UpdateDeviceDetailsError implements ErrorType<UpdateDeviceDetailsError> {
    InvalidParameters,
    RequiresRelogin,
    ConnectivityError,
    GeneralError;

    private String mDebugMessage;

    @Override
    public UpdateDeviceDetailsError setDebugMessage(String message) {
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
