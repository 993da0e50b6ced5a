/*
 * Maps a failed single-thing fetch to a FetchSingleThingError. ThingsManager.getThing creates one
 * for each failure and calls the inherited resolve(), which draws on these overrides.
 */
package com.cyvotia.thing.errorResolvers;

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.thing.model.enums.FetchSingleThingError;

public class FetchSingleThingErrorResolver extends ErrorResolver<FetchSingleThingError> {
    public FetchSingleThingErrorResolver(SpecificError<ServerError> error) {
        super(error);
    }

    @Override
    protected FetchSingleThingError getGeneralError() {
        return FetchSingleThingError.GeneralError;
    }

    @Override
    protected FetchSingleThingError getConnectivityError() {
        return FetchSingleThingError.ConnectivityError;
    }

    @Override
    protected FetchSingleThingError getRequiresReloginError() {
        return FetchSingleThingError.RequiresRelogin.setDebugMessage(composeDebugMessage());
    }

    /**
     * Checked in order: marked for deletion gives RequiresRelogin, a not-found entity gives
     * ThingNotFound, and a forbidden operation gives ThingIsNotAssociated. Because not-found is
     * tested before forbidden, an error matching both is reported as ThingNotFound. Returns null
     * when none match.
     */
    @Override
    protected FetchSingleThingError getTypeSpecificError() {
        if (isMarkedForDeletion()) {
            return FetchSingleThingError.RequiresRelogin.setDebugMessage(composeDebugMessage());
        }
        if (isEntityNotFound()) {
            return FetchSingleThingError.ThingNotFound.setDebugMessage(composeDebugMessage());
        }
        if (isOperationForbidden()) {
            // A forbidden operation is reported as the thing not being associated
            return FetchSingleThingError.ThingIsNotAssociated.setDebugMessage(composeDebugMessage());
        }
        return null;
    }
}
