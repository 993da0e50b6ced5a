/*
 * Maps server errors from updating device details to UpdateDeviceDetailsError. The relogin and
 * invalid-parameter results carry composeDebugMessage's output.
 */
package com.cyvotia.user.errorResolvers;

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.user.model.enums.UpdateDeviceDetailsError;

public class UpdateDeviceDetailsErrorResolver extends ErrorResolver<UpdateDeviceDetailsError> {

    public UpdateDeviceDetailsErrorResolver(SpecificError<ServerError> error) {
        super(error);
    }

    @Override
    protected UpdateDeviceDetailsError getGeneralError() {
        return UpdateDeviceDetailsError.GeneralError;
    }

    @Override
    protected UpdateDeviceDetailsError getConnectivityError() {
        return UpdateDeviceDetailsError.ConnectivityError;
    }

    @Override
    protected UpdateDeviceDetailsError getRequiresReloginError() {
        return UpdateDeviceDetailsError.RequiresRelogin.setDebugMessage(composeDebugMessage());
    }

    @Override
    protected UpdateDeviceDetailsError getTypeSpecificError() {
        // Invalid parameters is the only error with a specific value; any other server error gives
        // null from this hook.
        if (isInvalidParameters()) {
            return UpdateDeviceDetailsError.InvalidParameters.setDebugMessage(composeDebugMessage());
        }
        return null;
    }
}
