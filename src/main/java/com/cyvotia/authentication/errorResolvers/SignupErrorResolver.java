/*
 * Maps server failures of signup to SignupError values, supplying ErrorResolver with fixed general
 * and connectivity results. A relogin condition is reported as a general error. A chain of five
 * type-specific checks runs in order; the first that holds decides the result, none attaches a
 * debug message, and null comes back when none holds.
 */
package com.cyvotia.authentication.errorResolvers;

import com.cyvotia.authentication.model.enums.SignupError;
import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;

public class SignupErrorResolver extends ErrorResolver<SignupError> {
    public SignupErrorResolver(SpecificError<ServerError> specificError) {
        super(specificError);
    }

    @Override
    protected SignupError getGeneralError() {
        return SignupError.GeneralError;
    }

    @Override
    protected SignupError getConnectivityError() {
        return SignupError.ConnectivityError;
    }

    @Override
    protected SignupError getRequiresReloginError() {
        // Signup has no relogin value, so the condition becomes GeneralError tagged with the fixed
        // text "Illegal error".
        return SignupError.GeneralError.setDebugMessage("Illegal error");
    }

    @Override
    protected SignupError getTypeSpecificError() {
        // Order matters: for example, a response that is both invalid parameters and a
        // password-policy violation is reported as InvalidParameters.
        if (isInvalidParameters()) {
            return SignupError.InvalidParameters;
        }
        if (isApplicationIdIsNotValid()) {
            return SignupError.InvalidApplicationId;
        }
        if (isUserAlreadyExists()) {
            return SignupError.UserAlreadyExists;
        }
        if (isPasswordPolicyViolation()) {
            return SignupError.PasswordPolicyViolation;
        }
        if (isInvalidEmail()) {
            return SignupError.InvalidEmail;
        }
        // Null here means none of the five predicates matched this response.
        return null;
    }
}
