/*
 * Maps server failures to SendVerificationEmailError values, supplying ErrorResolver with fixed
 * general, connectivity and relogin results plus three ordered type-specific checks. The first
 * check that holds decides the result, and null comes back otherwise.
 */
package com.cyvotia.authentication.errorResolvers;

import com.cyvotia.authentication.model.enums.SendVerificationEmailError;
import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;

public class SendVerificationEmailErrorResolver extends ErrorResolver<SendVerificationEmailError> {
    public SendVerificationEmailErrorResolver(SpecificError<ServerError> specificError) {
        super(specificError);
    }

    @Override
    public SendVerificationEmailError getGeneralError() {
        return SendVerificationEmailError.GeneralError;
    }

    @Override
    protected SendVerificationEmailError getConnectivityError() {
        return SendVerificationEmailError.ConnectivityError;
    }

    @Override
    protected SendVerificationEmailError getRequiresReloginError() {
        return SendVerificationEmailError.RequiresRelogin;
    }

    @Override
    protected SendVerificationEmailError getTypeSpecificError() {
        // Runs first, so a marked-for-deletion response gives RequiresRelogin even if the user is
        // also reported as already verified.
        if (isMarkedForDeletion()) {
            return SendVerificationEmailError.RequiresRelogin;
        }
        if (isUserAlreadyVerified()) {
            return SendVerificationEmailError.UserAlreadyVerified;
        }
        if (isEntityNotFound()) {
            // A missing entity has no dedicated value and is folded into the same GeneralError
            // that getGeneralError returns.
            return SendVerificationEmailError.GeneralError;
        }
        return null;
    }

}
