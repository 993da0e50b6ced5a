/*
 * Error outcomes for the configuration request. Each can carry a debug message through the
 * ErrorType methods.
 */
package com.cyvotia.inapp.network.errors

import com.cyvotia.core.network.networkLayer.rest.ErrorType

enum class GetInAppConfigurationError : ErrorType<GetInAppConfigurationError> {
    RequiresRelogin,
    ConnectivityError,
    GeneralError;

    /**
     * Enum entries are single instances, so this message is shared by every holder of the entry
     * and stays until it is set again.
     */
    private var debugMessage: String? = null

    override fun setDebugMessage(debugMessage: String): GetInAppConfigurationError {
        this.debugMessage = debugMessage
        return this
    }

    override fun getDebugMessage(): String? {
        return debugMessage
    }
}
