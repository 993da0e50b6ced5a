/*
 * Maps a server error from elevating an anonymous user to an ElevateAnonymousUserError through the
 * hooks ErrorResolver defines. getTypeSpecificError tries its checks in a fixed order and returns
 * the first match, or null when none applies.
 */
package com.cyvotia.user.errorResolvers;

import com.cyvotia.authentication.model.enums.ElevateAnonymousUserError;
import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;

public class ElevateAnonymousUserErrorResolver extends ErrorResolver<ElevateAnonymousUserError> {

    public ElevateAnonymousUserErrorResolver(SpecificError<ServerError> error) {
        super(error);
    }

    @Override
    protected ElevateAnonymousUserError getGeneralError() {
        return ElevateAnonymousUserError.GeneralError;
    }

    @Override
    protected ElevateAnonymousUserError getConnectivityError() {
        return ElevateAnonymousUserError.ConnectivityError;
    }

    @Override
    protected ElevateAnonymousUserError getRequiresReloginError() {
        // Attaches composeDebugMessage's output here; the marked-for-deletion branch below returns
        // RequiresRelogin without calling setDebugMessage.
        return ElevateAnonymousUserError.RequiresRelogin.setDebugMessage(composeDebugMessage());
    }

    @Override
    protected ElevateAnonymousUserError getTypeSpecificError() {
        // The first true check wins. For example, an error that counts both as invalid permissions
        // and as invalid parameters becomes CannotElevateANonAnonymousUser. An invalid-permissions
        // error is reported as trying to elevate a user who is not anonymous.
        if (isInvalidPermissions()) {
            return ElevateAnonymousUserError.CannotElevateANonAnonymousUser;
        } else if (isPasswordPolicyViolation()) {
            return ElevateAnonymousUserError.PasswordPolicyViolation;
        } else if (isUserAlreadyExists()) {
            return ElevateAnonymousUserError.UserAlreadyExists;
        } else if (isInvalidParameters()) {
            return ElevateAnonymousUserError.InvalidParameters;
        } else if (isMarkedForDeletion()) {
            // A user marked for deletion is reported as needing to log in again.
            return ElevateAnonymousUserError.RequiresRelogin;
        } else if (isInvalidEmail()) {
            return ElevateAnonymousUserError.InvalidEmail;
        }

        return null;
    }
}
