/*
 * Translates server failures into ChangePasswordError values by supplying ErrorResolver with fixed
 * general, connectivity and relogin results plus an ordered chain of inherited predicates. In
 * getTypeSpecificError the first predicate that holds decides the result, and null comes back when
 * none does.
 */
package com.cyvotia.authentication.errorResolvers;

import com.cyvotia.authentication.model.enums.ChangePasswordError;
import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;

public class ChangePasswordErrorResolver extends ErrorResolver<ChangePasswordError> {
    public ChangePasswordErrorResolver(SpecificError<ServerError> specificError) {
        super(specificError);
    }

    @Override
    protected ChangePasswordError getGeneralError() {
        return ChangePasswordError.GeneralError;
    }

    @Override
    protected ChangePasswordError getConnectivityError() {
        return ChangePasswordError.ConnectivityError;
    }

    @Override
    protected ChangePasswordError getRequiresReloginError() {
        return ChangePasswordError.RequiresRelogin;
    }

    @Override
    protected ChangePasswordError getTypeSpecificError() {
        // Order matters: this runs before the parameter, credential, policy and permission checks,
        // so a marked-for-deletion response always maps to RequiresRelogin.
        if (isMarkedForDeletion()) {
            return ChangePasswordError.RequiresRelogin;
        }
        if (isInvalidParameters()) {
            return ChangePasswordError.InvalidParameters;
        }
        // A failed password reset is reported to callers as InvalidCredentials, not under a
        // reset-specific value.
        if (isPasswordResetFailed()) {
            return ChangePasswordError.InvalidCredentials;
        }
        if (isPasswordPolicyViolation()) {
            return ChangePasswordError.PasswordPolicyViolation;
        }
        // Insufficient permissions are surfaced as the anonymous-user case, the only mapping this
        // resolver has for that predicate.
        if (isInvalidPermissions()) {
          return ChangePasswordError.CannotChangePasswordToAnonymousUser;
        }
        // No debug message is attached on any branch of this resolver.
        return null;
    }

}
