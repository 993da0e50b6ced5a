/*
 * Supplies the ErrorResolver base with the GetInAppDataError entries to use for general,
 * connectivity and relogin failures.
 */
package com.cyvotia.inapp.network.errors

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver
import com.cyvotia.core.network.networkLayer.rest.SpecificError
import com.cyvotia.core.network.responses.errors.ServerError

class GetInAppDataErrorResolver(error: SpecificError<ServerError>): ErrorResolver<GetInAppDataError>(error) {

    override fun getGeneralError() = GetInAppDataError.GeneralError
    override fun getConnectivityError() = GetInAppDataError.ConnectivityError
    override fun getRequiresReloginError() = GetInAppDataError.RequiresRelogin

    /**
     * isMarkedForDeletion() maps to RequiresRelogin with a composed debug message; anything else
     * is null, meaning no type-specific match.
     */
    override fun getTypeSpecificError(): GetInAppDataError? = when {

        isMarkedForDeletion() -> GetInAppDataError.RequiresRelogin.setDebugMessage(composeDebugMessage())

        else -> null
    }
}
