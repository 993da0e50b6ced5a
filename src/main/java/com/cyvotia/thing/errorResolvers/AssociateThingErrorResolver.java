/*
 * Maps a failed associate-thing request, given as a SpecificError<ServerError>, to an
 * AssociateThingError. ThingsManager.associateThing builds one of these for each failure and calls
 * the inherited resolve(), and these overrides supply the value for each kind of failure.
 */
package com.cyvotia.thing.errorResolvers;

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.thing.model.enums.AssociateThingError;

public class AssociateThingErrorResolver extends ErrorResolver<AssociateThingError> {

    public AssociateThingErrorResolver(SpecificError<ServerError> error) {
        super(error);
    }

    @Override
    protected AssociateThingError getGeneralError() {
        return AssociateThingError.GeneralError;
    }

    @Override
    protected AssociateThingError getConnectivityError() {
        return AssociateThingError.ConnectivityError;
    }

    @Override
    protected AssociateThingError getRequiresReloginError() {
        // Unlike the type-specific cases below, no debug message is attached to this value.
        return AssociateThingError.RequiresRelogin;
    }

    /**
     * Checks run in order and the first match wins, so an error marked for deletion becomes
     * RequiresRelogin even if it is also an invalid-parameters case. Each match carries
     * composeDebugMessage(), and the method returns null when none of the four cases apply.
     */
    @Override
    protected AssociateThingError getTypeSpecificError() {
        if (isMarkedForDeletion()) {
            return AssociateThingError.RequiresRelogin.setDebugMessage(composeDebugMessage());
        }
        if (isInvalidParameters()) {
            return AssociateThingError.InvalidParameters.setDebugMessage(composeDebugMessage());
        }
        if (isThingAlreadyAssociated()) {
            return AssociateThingError.ThingAlreadyAssociated.setDebugMessage(composeDebugMessage());
        }
        if (isThingNotAllowed()) {
            return AssociateThingError.ThingNotAllowed.setDebugMessage(composeDebugMessage());
        }
        return null;
    }
}
