/*
 * Maps a failed document-fetch call to a FetchDocumentsError constant. The three getters supply
 * fixed fallbacks. getTypeSpecificError inspects the response through inherited helpers and
 * returns a constant tagged with a debug message, or null when nothing applies.
 */
package com.cyvotia.docstorage.communication.errorResolvers;

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.docstorage.model.errors.FetchDocumentsError;

public class FetchDocumentErrorResolver extends ErrorResolver<FetchDocumentsError> {

    public FetchDocumentErrorResolver(SpecificError<ServerError> specificError) {
        super(specificError);
    }

    @Override
    protected FetchDocumentsError getGeneralError() {
        return FetchDocumentsError.GeneralError;
    }

    @Override
    protected FetchDocumentsError getConnectivityError() {
        return FetchDocumentsError.ConnectivityError;
    }

    @Override
    protected FetchDocumentsError getRequiresReloginError() {
        return FetchDocumentsError.RequiresRelogin;
    }

    @Override
    protected FetchDocumentsError getTypeSpecificError() {

        // Checked before the status codes, so a response marked for deletion yields
        // RequiresRelogin even when its code is also one of the listed ones.
        if (isMarkedForDeletion()) {
            return FetchDocumentsError.RequiresRelogin.setDebugMessage(composeDebugMessage());
        }

        if (isErrorMatching(403, 404, 502, 503)) {
            return FetchDocumentsError.ServiceUnavailable.setDebugMessage(composeDebugMessage());
        }

        return null;
    }
}
