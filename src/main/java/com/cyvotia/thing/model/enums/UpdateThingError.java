/*
 * Lists the ways updating a thing can fail, as an ErrorType whose debug message setter returns the
 * constant itself for chaining.
 */
package com.cyvotia.thing.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

public enum UpdateThingError implements ErrorType<UpdateThingError> {

    ThingNotFound,
    ThingIsNotAssociated,
    InvalidParameters,
    RequiresRelogin,
    ConnectivityError,
    GeneralError;

    /**
     * Constants are shared instances, so a message set here replaces the previous one for every
     * user of that constant.
     */
    private String mDebugMessage;

    @Override
    public UpdateThingError setDebugMessage(String debugMessage) {
        mDebugMessage = debugMessage;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return mDebugMessage;
    }

}
