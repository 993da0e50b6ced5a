/*
 * Maps a server error from fetching the current user to a FetchMeError through ErrorResolver's
 * hooks.
 */
package com.cyvotia.user.errorResolvers;

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.user.model.enums.FetchMeError;

public class FetchMeErrorResolver extends ErrorResolver<FetchMeError> {

    public FetchMeErrorResolver(SpecificError<ServerError> error) {
        super(error);
    }

    @Override
    protected FetchMeError getGeneralError() {
        return FetchMeError.GeneralError;
    }

    @Override
    protected FetchMeError getConnectivityError() {
        return FetchMeError.ConnectivityError;
    }

    @Override
    protected FetchMeError getRequiresReloginError() {
        // Returned without a debug message, unlike the type-specific case below.
        return FetchMeError.RequiresRelogin;
    }

    @Override
    protected FetchMeError getTypeSpecificError() {
        // Forbidden and not-found errors have no value of their own, so both become GeneralError
        // with the composed debug message; every other error gives null here.
        if (isOperationForbidden() || isEntityNotFound()) {
            return FetchMeError.GeneralError.setDebugMessage(composeDebugMessage());
        }
        return null;
    }
}
