/*
 * Error outcomes for reporting a displayed message. Unlike the other error enums, this one adds
 * MessageIdNotFound.
 */
package com.cyvotia.inapp.network.errors

import com.cyvotia.core.network.networkLayer.rest.ErrorType

enum class InAppMessageDisplayedError : ErrorType<InAppMessageDisplayedError> {
    MessageIdNotFound,
    RequiresRelogin,
    ConnectivityError,
    GeneralError;

    /**
     * Each enum entry is a single instance, so this message is shared by every user of the entry.
     */
    private var debugMessage: String? = null

    override fun setDebugMessage(debugMessage: String): InAppMessageDisplayedError {
        this.debugMessage = debugMessage
        return this
    }

    override fun getDebugMessage(): String? {
        return debugMessage
    }
}
