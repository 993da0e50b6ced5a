/*
 * Reports completion of asynchronous work: success, or failure with an optional message.
 */
package com.cyvotia.inapp.utils

internal interface Callback {
    fun onSuccess()
    fun onError(message: String?)
}
