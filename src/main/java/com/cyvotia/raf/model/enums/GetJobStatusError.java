/*
 * Error kinds for polling a refer-a-friend job, each carrying an optional debug message through
 * the ErrorType contract.
 */
package com.cyvotia.raf.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

/**
 * Why polling a refer-a-friend job failed.
 */
public enum GetJobStatusError implements ErrorType<GetJobStatusError> {

    /**
     * No job with this id for the user.
     */
    JobNotFound,

    /**
     * The session expired; the user must log in again.
     */
    RequiresRelogin,

    ConnectivityError,

    GeneralError;

    /**
     * Enum constants are singletons, so this message is shared: setting it on JobNotFound changes
     * it for every holder of JobNotFound.
     */
    private String mDebugMessage;

    @Override
    public String getDebugMessage() {
        return mDebugMessage;
    }

    @Override
    public GetJobStatusError setDebugMessage(String debugMessage) {
        mDebugMessage = debugMessage;
        return this;
    }
}
