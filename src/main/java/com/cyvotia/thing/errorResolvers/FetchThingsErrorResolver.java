/*
 * Maps a failed fetch of the thing list to a FetchThingsError. ThingsManager.getThings creates one
 * on failure and calls the inherited resolve().
 */
package com.cyvotia.thing.errorResolvers;

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.thing.model.enums.FetchThingsError;

public class FetchThingsErrorResolver extends ErrorResolver<FetchThingsError> {

    public FetchThingsErrorResolver(SpecificError<ServerError> error) {
        super(error);
    }

    @Override
    protected FetchThingsError getGeneralError() {
        return FetchThingsError.GeneralError;
    }

    @Override
    protected FetchThingsError getConnectivityError() {
        return FetchThingsError.ConnectivityError;
    }

    @Override
    protected FetchThingsError getRequiresReloginError() {
        return FetchThingsError.RequiresRelogin.setDebugMessage(composeDebugMessage());
    }

    /**
     * Only the marked-for-deletion case is recognised, and it becomes RequiresRelogin with the
     * composed debug message. Every other server error yields null here, so the list fetch has no
     * not-found or invalid-parameter variants.
     */
    @Override
    protected FetchThingsError getTypeSpecificError() {
        if (isMarkedForDeletion()) {
            return FetchThingsError.RequiresRelogin.setDebugMessage(composeDebugMessage());
        }
        return null;
    }
}
