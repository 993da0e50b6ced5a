/*
 * Resolves a server error into a GetInAppConfigurationError by giving the ErrorResolver base a
 * fixed entry for general, connectivity and relogin cases.
 */
package com.cyvotia.inapp.network.errors

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver
import com.cyvotia.core.network.networkLayer.rest.SpecificError
import com.cyvotia.core.network.responses.errors.ServerError

class GetInAppConfigurationErrorResolver(error: SpecificError<ServerError>) :
    ErrorResolver<GetInAppConfigurationError>(error) {

    override fun getGeneralError() = GetInAppConfigurationError.GeneralError

    override fun getConnectivityError() = GetInAppConfigurationError.ConnectivityError

    override fun getRequiresReloginError() = GetInAppConfigurationError.RequiresRelogin

    /**
     * Only when isMarkedForDeletion() holds is a specific error given: RequiresRelogin with the
     * composed debug message. Otherwise null means no type-specific match.
     */
    override fun getTypeSpecificError(): GetInAppConfigurationError? = when {
        isMarkedForDeletion() -> GetInAppConfigurationError.RequiresRelogin.setDebugMessage(
            composeDebugMessage()
        )

        else -> null
    }
}
