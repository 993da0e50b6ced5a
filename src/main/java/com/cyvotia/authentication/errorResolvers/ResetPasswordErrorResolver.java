/*
 * Maps server failures to ResetPasswordError values, supplying ErrorResolver with fixed general
 * and connectivity results. A relogin condition is reported as a general error. The two
 * type-specific checks run in order, and null comes back when neither holds.
 */
package com.cyvotia.authentication.errorResolvers;

import com.cyvotia.authentication.model.enums.ResetPasswordError;
import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;

public class ResetPasswordErrorResolver extends ErrorResolver<ResetPasswordError> {
    public ResetPasswordErrorResolver(SpecificError<ServerError> specificError) {
        super(specificError);
    }

    @Override
    protected ResetPasswordError getGeneralError() {
        return ResetPasswordError.GeneralError;
    }

    @Override
    protected ResetPasswordError getConnectivityError() {
        return ResetPasswordError.ConnectivityError;
    }

    @Override
    protected ResetPasswordError getRequiresReloginError() {
        // The relogin condition has no ResetPasswordError of its own, so it is labelled with the
        // fixed debug text "Illegal error" instead of a composed message.
        return ResetPasswordError.GeneralError.setDebugMessage("Illegal error");
    }

    @Override
    protected ResetPasswordError getTypeSpecificError() {
        // Checked before the email-verification case, so invalid parameters take precedence when
        // both hold.
        if (isInvalidParameters()) {
            return ResetPasswordError.InvalidParameters;
        }
        if (isEmailNotVerified()) {
          return ResetPasswordError.EmailIsNotVerified;
        }
        return null;
    }
}
