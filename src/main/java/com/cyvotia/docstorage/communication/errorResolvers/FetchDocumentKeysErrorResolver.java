/*
 * Maps a failed document-key listing call to a FetchDocumentKeysError constant, with fixed
 * fallbacks from the three getters and a type-specific check that returns a debug-tagged constant
 * or null.
 */
package com.cyvotia.docstorage.communication.errorResolvers;

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.docstorage.model.errors.FetchDocumentKeysError;

public class FetchDocumentKeysErrorResolver extends ErrorResolver<FetchDocumentKeysError> {

    public FetchDocumentKeysErrorResolver(SpecificError<ServerError> specificError) {
        super(specificError);
    }

    @Override
    protected FetchDocumentKeysError getGeneralError() {
        return FetchDocumentKeysError.GeneralError;
    }

    @Override
    protected FetchDocumentKeysError getConnectivityError() {
        return FetchDocumentKeysError.ConnectivityError;
    }

    @Override
    protected FetchDocumentKeysError getRequiresReloginError() {
        return FetchDocumentKeysError.RequiresRelogin;
    }

    @Override
    protected FetchDocumentKeysError getTypeSpecificError() {

        if (isMarkedForDeletion()) {
            return FetchDocumentKeysError.RequiresRelogin.setDebugMessage(composeDebugMessage());
        }

        // A code of 403, 404, 502 or 503 reports the service as unavailable rather than forcing
        // relogin; a response with none of these codes and no deletion mark falls through to null.
        if (isErrorMatching(403, 404, 502, 503)) {
            return FetchDocumentKeysError.ServiceUnavailable.setDebugMessage(composeDebugMessage());
        }

        return null;
    }
}
