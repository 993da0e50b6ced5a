/*
 * Maps a failed app version status request, given as a SpecificError of ServerError, to a
 * CheckAppVersionStatusError by supplying one constant for each category hook of ErrorResolver.
 * Re-login failures are reported as GeneralError with an "Illegal error" debug message. Invalid
 * parameters become AppVersionBadFormat carrying the composed debug message.
 */
package com.cyvotia.system.errorResolvers;

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.system.model.enums.CheckAppVersionStatusError;

public class CheckAppVersionStatusErrorResolver extends ErrorResolver<CheckAppVersionStatusError> {

    public CheckAppVersionStatusErrorResolver(SpecificError<ServerError> se) {
        super(se);
    }

    @Override
    protected CheckAppVersionStatusError getGeneralError() {
        return CheckAppVersionStatusError.GeneralError;
    }

    @Override
    protected CheckAppVersionStatusError getConnectivityError() {
        return CheckAppVersionStatusError.ConnectivityError;
    }

    @Override
    protected CheckAppVersionStatusError getRequiresReloginError() {
        return CheckAppVersionStatusError.GeneralError.setDebugMessage("Illegal error");
    }

    @Override
    protected CheckAppVersionStatusError getTypeSpecificError() {
        // Only invalid parameters have a specific meaning for this endpoint; when
        // isInvalidParameters() is false this hook returns null.
        if (isInvalidParameters()) {
            return CheckAppVersionStatusError.AppVersionBadFormat.setDebugMessage(composeDebugMessage());
        }
        return null;
    }

}
