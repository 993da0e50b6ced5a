/*
 * Error outcomes of fetching documents; each constant is a single instance, so setDebugMessage
 * overwrites the message seen by every holder and getDebugMessage returns null until first set.
 */
package com.cyvotia.docstorage.model.errors;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

public enum FetchDocumentsError implements ErrorType<FetchDocumentsError> {

    DocumentKeyIsNotAllowed,
    ServiceUnavailable,
    RequiresRelogin,
    ConnectivityError,
    GeneralError;

    private String mDebugMessage;

    @Override
    public FetchDocumentsError setDebugMessage(String debugMessage) {
        mDebugMessage = debugMessage;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return mDebugMessage;
    }
}
