/*
 * Supplies the DeleteUserError values that the ErrorResolver base class returns for general,
 * connectivity and relogin failures of the delete-user request.
 */
package com.cyvotia.user.errorResolvers

import com.cyvotia.core.network.networkLayer.rest.ErrorResolver
import com.cyvotia.core.network.networkLayer.rest.SpecificError
import com.cyvotia.core.network.responses.errors.ServerError
import com.cyvotia.user.model.enums.DeleteUserError

internal class DeleteUserErrorResolver(error: SpecificError<ServerError>) : ErrorResolver<DeleteUserError>(error) {

    override fun getGeneralError(): DeleteUserError = DeleteUserError.GeneralError

    override fun getConnectivityError(): DeleteUserError = DeleteUserError.ConnectivityError

    override fun getRequiresReloginError(): DeleteUserError = DeleteUserError.RequiresRelogin

    /**
     * Forbidden and not-found responses both become GeneralError with a composed debug message;
     * any other case returns null.
     */
    override fun getTypeSpecificError(): DeleteUserError? {
        return if (isOperationForbidden || isEntityNotFound) {
            DeleteUserError.GeneralError.setDebugMessage(composeDebugMessage())

        } else null
    }

}
