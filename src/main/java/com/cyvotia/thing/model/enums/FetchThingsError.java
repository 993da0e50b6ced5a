/*
 * Lists the ways fetching all things can fail, as an ErrorType whose debug message setter returns
 * the constant for chaining.
 */
package com.cyvotia.thing.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

public enum FetchThingsError implements ErrorType<FetchThingsError> {

    RequiresRelogin,
    ConnectivityError,
    GeneralError;

    /**
     * Constants are shared instances, so the last message set is seen everywhere.
     */
    private String mDebugMessage;

    @Override
    public FetchThingsError setDebugMessage(String debugMessage) {
        mDebugMessage = debugMessage;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return mDebugMessage;
    }
}
