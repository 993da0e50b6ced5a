/*
 * Error outcomes of listing document keys; setDebugMessage stores text on the shared enum constant
 * and returns it, so a later call overwrites what earlier holders see.
 */
package com.cyvotia.docstorage.model.errors;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

public enum FetchDocumentKeysError implements ErrorType<FetchDocumentKeysError> {

    ServiceUnavailable,
    RequiresRelogin,
    ConnectivityError,
    GeneralError;

    private String mDebugMessage;

    @Override
    public FetchDocumentKeysError setDebugMessage(String debugMessage) {
        mDebugMessage = debugMessage;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return mDebugMessage;
    }
}
