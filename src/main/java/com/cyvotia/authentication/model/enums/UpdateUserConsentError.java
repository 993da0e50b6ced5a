/*
 * Lists consent-update failure kinds; each debug message starts null until setDebugMessage sets
 * it.
 */
package com.cyvotia.authentication.model.enums;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

public enum UpdateUserConsentError implements ErrorType<UpdateUserConsentError> {

    InvalidParameters,

    RequiresRelogin,

    ConnectivityError,

    GeneralError;

    private String debugMessage;

    @Override
    public UpdateUserConsentError setDebugMessage(String msg) {
        // Enum constants are singletons, so this message is shared by all later uses.
        debugMessage = msg;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return debugMessage;
    }
}
