/*
 * Error kinds reported when deleting a user fails.
 */
package com.cyvotia.user.model.enums

import com.cyvotia.core.network.networkLayer.rest.ErrorType

enum class DeleteUserError : ErrorType<DeleteUserError> {

    RequiresRelogin, ConnectivityError, GeneralError;

    /**
     * Enum constants are singletons, so every holder shares this message, and the next
     * setDebugMessage call replaces it.
     */
    private var mDebugMessage: String? = null

    override fun getDebugMessage(): String? = mDebugMessage

    override fun setDebugMessage(debugMessage: String?): DeleteUserError {
        mDebugMessage = debugMessage
        return this
    }

}
