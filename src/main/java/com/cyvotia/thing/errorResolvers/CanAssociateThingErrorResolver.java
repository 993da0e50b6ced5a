/*
 * Maps a failed can-associate check to a CanAssociateThingError. ThingsManager.canAssociate
 * creates one on failure and calls the inherited resolve().
 */
package com.cyvotia.thing.errorResolvers;

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.thing.model.enums.CanAssociateThingError;

public class CanAssociateThingErrorResolver extends ErrorResolver<CanAssociateThingError> {

    public CanAssociateThingErrorResolver(SpecificError<ServerError> error) {
        super(error);
    }

    @Override
    protected CanAssociateThingError getGeneralError() {
        return CanAssociateThingError.GeneralError;
    }

    @Override
    protected CanAssociateThingError getConnectivityError() {
        return CanAssociateThingError.ConnectivityError;
    }

    @Override
    protected CanAssociateThingError getRequiresReloginError() {
        // The relogin value carries composeDebugMessage(), the same value the marked-for-deletion
        // case below produces.
        return CanAssociateThingError.RequiresRelogin.setDebugMessage(composeDebugMessage());
    }

    /**
     * Only two server cases are told apart. Marked for deletion wins over invalid parameters
     * because it is checked first, and anything else gives null.
     */
    @Override
    protected CanAssociateThingError getTypeSpecificError() {
        if (isMarkedForDeletion()) {
            return CanAssociateThingError.RequiresRelogin.setDebugMessage(composeDebugMessage());
        }
        if (isInvalidParameters()) {
            return CanAssociateThingError.InvalidParameters.setDebugMessage(composeDebugMessage());

        }
        return null;
    }
}
