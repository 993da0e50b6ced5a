/*
 * Maps a failed thing update to an UpdateThingError. ThingsManager.updateThing builds one per
 * failure and calls the inherited resolve().
 */
package com.cyvotia.thing.errorResolvers;

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.thing.model.enums.UpdateThingError;

public class UpdateThingErrorResolver extends ErrorResolver<UpdateThingError> {

    public UpdateThingErrorResolver(SpecificError<ServerError> error) {
        super(error);
    }

    @Override
    protected UpdateThingError getGeneralError() {
        return UpdateThingError.GeneralError;
    }

    @Override
    protected UpdateThingError getConnectivityError() {
        return UpdateThingError.ConnectivityError;
    }

    @Override
    protected UpdateThingError getRequiresReloginError() {
        // The relogin value carries the composed debug message, the same as the
        // marked-for-deletion case.
        return UpdateThingError.RequiresRelogin.setDebugMessage(composeDebugMessage());
    }

    /**
     * Tested in order, and the first match wins: marked for deletion, invalid parameters, entity
     * not found, then forbidden. So an error that is both not-found and forbidden is reported as
     * ThingNotFound, not ThingIsNotAssociated. Every match carries composeDebugMessage(), and no
     * match returns null.
     */
    @Override
    protected UpdateThingError getTypeSpecificError() {
        if (isMarkedForDeletion()) {
            return UpdateThingError.RequiresRelogin.setDebugMessage(composeDebugMessage());
        }
        if (isInvalidParameters()) {
            return UpdateThingError.InvalidParameters.setDebugMessage(composeDebugMessage());
        }
        if (isEntityNotFound()) {
            return UpdateThingError.ThingNotFound.setDebugMessage(composeDebugMessage());
        }
        if (isOperationForbidden()) {
            // A forbidden operation is reported as the thing not being associated
            return UpdateThingError.ThingIsNotAssociated.setDebugMessage(composeDebugMessage());
        }
        return null;
    }
}
