/*
 * Maps server errors from updating a user's settings to UpdateUserError through ErrorResolver's
 * hooks.
 */
package com.cyvotia.user.errorResolvers;

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.user.model.enums.UpdateUserError;

public class UpdateUserDetailsErrorResolver extends ErrorResolver<UpdateUserError> {

    public UpdateUserDetailsErrorResolver(SpecificError<ServerError> error) {
        super(error);
    }

    @Override
    protected UpdateUserError getGeneralError() {
        return UpdateUserError.GeneralError;
    }

    @Override
    protected UpdateUserError getConnectivityError() {
        return UpdateUserError.ConnectivityError;
    }

    @Override
    protected UpdateUserError getRequiresReloginError() {
        // Returned without a debug message, unlike both type-specific results below.
        return UpdateUserError.RequiresRelogin;
    }

    @Override
    protected UpdateUserError getTypeSpecificError() {
        // Invalid parameters is checked first, so an error that also counts as not found or
        // forbidden is reported as InvalidParameters. Not-found and forbidden errors both become
        // GeneralError with a debug message, and anything else gives null.
        if (isInvalidParameters()) {
            return UpdateUserError.InvalidParameters.setDebugMessage(composeDebugMessage());
        } else if (isEntityNotFound() || isOperationForbidden()) {
            return UpdateUserError.GeneralError.setDebugMessage(composeDebugMessage());
        }
        return null;
    }
}
