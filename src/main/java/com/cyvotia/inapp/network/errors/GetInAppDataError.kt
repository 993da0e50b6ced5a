/*
 * Error outcomes for the in-app data request. Each can carry an optional debug message.
 */
package com.cyvotia.inapp.network.errors

import com.cyvotia.core.network.networkLayer.rest.ErrorType

enum class GetInAppDataError : ErrorType<GetInAppDataError> {
    RequiresRelogin,
    ConnectivityError,
    GeneralError;

    /**
     * This message is shared by every use of the entry, because each enum entry is a single
     * instance.
     */
    private var debugMessage: String? = null

    override fun setDebugMessage(debugMessage: String): GetInAppDataError {
        this.debugMessage = debugMessage
        return this
    }

    override fun getDebugMessage(): String? {
        return debugMessage
    }
}
