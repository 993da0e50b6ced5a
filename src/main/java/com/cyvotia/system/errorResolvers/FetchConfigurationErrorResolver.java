/*
 * Maps a failed system config request to a FetchConfigurationError through the category hooks of
 * ErrorResolver. GeneralError and ConnectivityError cover their own cases, and a failure that
 * would require re-login becomes GeneralError tagged "Illegal error".
 */
package com.cyvotia.system.errorResolvers;

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver;
import com.cyvotia.core.network.networkLayer.rest.SpecificError;
import com.cyvotia.core.network.responses.errors.ServerError;
import com.cyvotia.system.model.enums.FetchConfigurationError;

public class FetchConfigurationErrorResolver extends ErrorResolver<FetchConfigurationError> {

    public FetchConfigurationErrorResolver(SpecificError<ServerError> se)
    {
        super(se);
    }

    @Override
    protected FetchConfigurationError getGeneralError()
    {
        return FetchConfigurationError.GeneralError;
    }

    @Override
    protected FetchConfigurationError getConnectivityError()
    {
        return FetchConfigurationError.ConnectivityError;
    }

    @Override
    protected FetchConfigurationError getRequiresReloginError()
    {
        return FetchConfigurationError.GeneralError.setDebugMessage("Illegal error");
    }

    /**
     * No server error has a config-specific meaning, so this hook always returns null, unlike the
     * app version resolver's bad-format case.
     */
    @Override
    protected FetchConfigurationError getTypeSpecificError()
    {
        return null;
    }


}
