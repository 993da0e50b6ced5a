/*
 * Maps a failed disassociate request to a DisassociateThingError for
 * ThingsManager.disassociateThing, which builds one per failure and calls the inherited resolve().
 */
package com.cyvotia.thing.errorResolvers;

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.thing.model.enums.DisassociateThingError;

public class DisassociateThingErrorResolver extends ErrorResolver<DisassociateThingError> {

    public DisassociateThingErrorResolver(SpecificError<ServerError> error) {
        super(error);
    }

    @Override
    protected DisassociateThingError getGeneralError() {
        return DisassociateThingError.GeneralError;
    }

    @Override
    protected DisassociateThingError getConnectivityError() {
        return DisassociateThingError.ConnectivityError;
    }

    @Override
    protected DisassociateThingError getRequiresReloginError() {
        // The relogin value returned here has the composed debug message attached.
        return DisassociateThingError.RequiresRelogin.setDebugMessage(composeDebugMessage());
    }

    /**
     * First match wins: marked for deletion, then invalid parameters, then a not-found entity,
     * which is reported as ThingNotFound. Each result carries composeDebugMessage(), and no match
     * gives null.
     */
    @Override
    protected DisassociateThingError getTypeSpecificError() {
        if (isMarkedForDeletion()) {
            return DisassociateThingError.RequiresRelogin.setDebugMessage(composeDebugMessage());
        }
        if (isInvalidParameters()) {
            return DisassociateThingError.InvalidParameters.setDebugMessage(composeDebugMessage());
        }
        if (isEntityNotFound()) {
            return DisassociateThingError.ThingNotFound.setDebugMessage(composeDebugMessage());
        }
        return null;
    }
}
