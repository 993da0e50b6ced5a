/*
 * Supplies ErrorResolver with the LogoutError values for general and connectivity failures. It
 * recognises no specific server error.
 */
package com.cyvotia.authentication.errorResolvers;

import com.cyvotia.authentication.model.enums.LogoutError;
import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;

public class LogoutErrorResolver extends ErrorResolver<LogoutError> {
    public LogoutErrorResolver(SpecificError<ServerError> specificError) {
        super(specificError);
    }

    @Override
    protected LogoutError getGeneralError() {
        return LogoutError.GeneralError;
    }

    @Override
    protected LogoutError getConnectivityError() {
        return LogoutError.ConnectivityError;
    }

    @Override
    protected LogoutError getRequiresReloginError() {
        // No relogin value is used for logout, so the relogin condition collapses into
        // GeneralError.
        return LogoutError.GeneralError;
    }

    @Override
    protected LogoutError getTypeSpecificError() {
      // Null for every server error, because no predicates are checked.
      return null;
    }

}
