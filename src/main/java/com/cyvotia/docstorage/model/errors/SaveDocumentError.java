/*
 * Error outcomes of saving a document; setDebugMessage mutates and returns the shared constant
 * itself, so results compare with == and each call replaces its message.
 */
package com.cyvotia.docstorage.model.errors;

import com.cyvotia.core.network.networkLayer.rest.ErrorType;

public enum SaveDocumentError implements ErrorType<SaveDocumentError> {

    DocumentKeyIsNotAllowed,
    ServiceUnavailable,
    DocumentNotAllowed,
    RequiresRelogin,
    ConnectivityError,
    GeneralError;

    private String mDebugMessage;

    @Override
    public SaveDocumentError setDebugMessage(String debugMessage) {
        mDebugMessage = debugMessage;
        return this;
    }

    @Override
    public String getDebugMessage() {
        return mDebugMessage;
    }

}
