/*
 * Maps server failures of anonymous signup to SignupAnonymouslyError values, supplying
 * ErrorResolver with fixed general and connectivity results. A relogin condition is reported as a
 * general error. Two ordered type-specific checks each attach the composed debug message, and null
 * comes back when neither holds.
 */
package com.cyvotia.authentication.errorResolvers;

import com.cyvotia.authentication.model.enums.SignupAnonymouslyError;
import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;

public class SignupAnonymouslyErrorResolver extends ErrorResolver<SignupAnonymouslyError> {
    public SignupAnonymouslyErrorResolver(SpecificError<ServerError> specificError) {
        super(specificError);
    }

    @Override
    protected SignupAnonymouslyError getGeneralError() {
        return SignupAnonymouslyError.GeneralError;
    }

    @Override
    protected SignupAnonymouslyError getConnectivityError() {
        return SignupAnonymouslyError.ConnectivityError;
    }

    @Override
    protected SignupAnonymouslyError getRequiresReloginError() {
        // There is no relogin value for this request, so the condition is marked with the fixed
        // text "Illegal error" rather than a composed message.
        return SignupAnonymouslyError.GeneralError.setDebugMessage("Illegal error");
    }

    @Override
    protected SignupAnonymouslyError getTypeSpecificError() {
        // Checked before the application-id case, so invalid parameters decide the result when
        // both predicates hold.
        if (isInvalidParameters()) {
            return SignupAnonymouslyError.InvalidParameters.setDebugMessage(composeDebugMessage());
        }
        if (isApplicationIdIsNotValid()) {
            return SignupAnonymouslyError.InvalidApplicationId.setDebugMessage(composeDebugMessage());
        }
        return null;
    }

}
