/*
 * Maps a failed document-save call to a SaveDocumentError constant, with fixed fallbacks from the
 * three getters and a type-specific check that returns a debug-tagged constant or null.
 */
package com.cyvotia.docstorage.communication.errorResolvers;

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.docstorage.model.errors.SaveDocumentError;

public class SaveDocumentDocumentErrorResolver extends ErrorResolver<SaveDocumentError> {

    public SaveDocumentDocumentErrorResolver(SpecificError<ServerError> specificError) {
        super(specificError);
    }

    @Override
    protected SaveDocumentError getGeneralError() {
        return SaveDocumentError.GeneralError;
    }

    @Override
    protected SaveDocumentError getConnectivityError() {
        return SaveDocumentError.ConnectivityError;
    }

    @Override
    protected SaveDocumentError getRequiresReloginError() {
        return SaveDocumentError.RequiresRelogin;
    }

    @Override
    protected SaveDocumentError getTypeSpecificError() {

        if (isMarkedForDeletion()) {
            return SaveDocumentError.RequiresRelogin.setDebugMessage(composeDebugMessage());
        }

        if (isErrorMatching(403, 404, 502, 503)) {
            return SaveDocumentError.ServiceUnavailable.setDebugMessage(composeDebugMessage());
        }

        // Reached only when neither earlier check matched, so DocumentNotAllowed never hides
        // RequiresRelogin or ServiceUnavailable; this case is absent from the two fetch resolvers
        // in this package.
        if (isInvalidParameters()) {
            return SaveDocumentError.DocumentNotAllowed.setDebugMessage(composeDebugMessage());
        }

        return null;
    }
}
