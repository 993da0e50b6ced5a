/*
 * Maps server failures to ConsentRefusedError values, supplying ErrorResolver with fixed general,
 * connectivity and relogin results. Its type-specific check recognises only the
 * marked-for-deletion case.
 */
package com.cyvotia.authentication.errorResolvers;

import com.cyvotia.authentication.model.enums.ConsentRefusedError;
import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;

public class ConsentRefusedErrorResolver extends ErrorResolver<ConsentRefusedError> {
    public ConsentRefusedErrorResolver(SpecificError<ServerError> specificError) {
        super(specificError);
    }

    @Override
    protected ConsentRefusedError getGeneralError() {
        return ConsentRefusedError.GeneralError;
    }

    @Override
    protected ConsentRefusedError getConnectivityError() {
        return ConsentRefusedError.ConnectivityError;
    }

    @Override
    protected ConsentRefusedError getRequiresReloginError() {
        return ConsentRefusedError.RequiresRelogin;
    }

    @Override
    protected ConsentRefusedError getTypeSpecificError() {
        // The single specific case reuses the same RequiresRelogin value that
        // getRequiresReloginError returns.
        if (isMarkedForDeletion()) {
            return ConsentRefusedError.RequiresRelogin;
        }
        // Any other server error leaves this method without a specific answer.
        return null;
    }

}
