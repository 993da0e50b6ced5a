/*
 * Maps server failures of a silent login to LoginSilentlyError values, giving ErrorResolver fixed
 * general, connectivity and relogin results. The type-specific check has two ordered branches,
 * both attaching the composed debug message, and returns null when neither holds.
 */
package com.cyvotia.authentication.errorResolvers;

import com.cyvotia.authentication.model.enums.LoginSilentlyError;
import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;

public class LoginSilentlyErrorResolver extends ErrorResolver<LoginSilentlyError> {
    public LoginSilentlyErrorResolver(SpecificError<ServerError> specificError) {
        super(specificError);
    }

    @Override
    protected LoginSilentlyError getGeneralError() {
        return LoginSilentlyError.GeneralError;
    }

    @Override
    protected LoginSilentlyError getConnectivityError() {
        return LoginSilentlyError.ConnectivityError;
    }

    @Override
    protected LoginSilentlyError getRequiresReloginError() {
        return LoginSilentlyError.RequiresRelogin;
    }

    @Override
    protected LoginSilentlyError getTypeSpecificError() {
        if (isInvalidParameters()) {
            // Invalid parameters have no dedicated value here and are reported as GeneralError.
            // The check comes before the deletion check, so it wins when both hold.
            return LoginSilentlyError.GeneralError.setDebugMessage(composeDebugMessage());
        }
        if (isMarkedForDeletion()) {
            // Unlike the plain RequiresRelogin returned by getRequiresReloginError, this branch
            // carries the composed debug message.
            return LoginSilentlyError.RequiresRelogin.setDebugMessage(composeDebugMessage());
        }
        return null;
    }

}
