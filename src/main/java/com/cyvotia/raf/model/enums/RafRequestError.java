/*
 * Error kinds for refer-a-friend requests. RafViewModel.map turns each into a screen-level error
 * and sends RequiresRelogin to Unauthorized whatever the request was.
 */
package com.cyvotia.raf.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

/**
 * Why a refer-a-friend request (fetch, coupon, claim) failed.
 */
public enum RafRequestError implements ErrorType<RafRequestError> {

    /**
     * The session expired; the user must log in again.
     */
    RequiresRelogin,

    /**
     * The credits changed on the server since they were shown; fetch the data again.
     */
    RefreshRequired,

    ConnectivityError,

    GeneralError;

    /**
     * Shared by all uses of a constant, since enum values are singletons; setDebugMessage returns
     * that same constant for chaining.
     */
    private String mDebugMessage;

    @Override
    public String getDebugMessage() {
        return mDebugMessage;
    }

    @Override
    public RafRequestError setDebugMessage(String debugMessage) {
        mDebugMessage = debugMessage;
        return this;
    }
}
