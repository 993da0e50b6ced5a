/*
 * Lists the ways associating a thing can fail, as an ErrorType whose debug message setter returns
 * the constant itself for chaining.
 */
package com.cyvotia.thing.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

public enum AssociateThingError implements ErrorType<AssociateThingError> {

    ThingAlreadyAssociated,
    ThingNotAllowed,
    InvalidParameters,
    RequiresRelogin,
    ConnectivityError,
    GeneralError;

    /**
     * Each constant is one shared instance, so the last message set is seen by every holder of
     * that constant.
     */
    private String mDebugMessage;

    @Override
    public AssociateThingError setDebugMessage(String debugMessage) {
        mDebugMessage = debugMessage;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return mDebugMessage;
    }
}
