/*
 * Resolves a server error into an InAppMessageDisplayedError, with fixed entries for the general,
 * connectivity and relogin cases.
 */
package com.cyvotia.inapp.network.errors

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver
import com.cyvotia.core.network.networkLayer.rest.SpecificError
import com.cyvotia.core.network.responses.errors.ServerError

class InAppMessageDisplayedErrorResolver(error: SpecificError<ServerError>) :
    ErrorResolver<InAppMessageDisplayedError>(error) {

    override fun getGeneralError() = InAppMessageDisplayedError.GeneralError
    override fun getConnectivityError() = InAppMessageDisplayedError.ConnectivityError
    override fun getRequiresReloginError() = InAppMessageDisplayedError.RequiresRelogin

    /**
     * The branches are checked in order, so the deletion check wins over a 404 with
     * util.entityNotFound. That second case maps to MessageIdNotFound with a fixed debug message.
     * Anything else gives null.
     */
    override fun getTypeSpecificError(): InAppMessageDisplayedError? = when {

        isMarkedForDeletion() -> InAppMessageDisplayedError.RequiresRelogin.setDebugMessage(composeDebugMessage())

        isErrorMatching(404, "util.entityNotFound")
        -> InAppMessageDisplayedError.MessageIdNotFound.setDebugMessage("Message with this id was not found")

        else -> null
    }
}
