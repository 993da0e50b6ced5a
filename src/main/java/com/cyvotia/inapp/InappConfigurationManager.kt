package com.cyvotia.inapp

import com.cyvotia.inapp.network.mappers.InAppConfiguration

internal interface InappConfigurationManager {
    /**
     * Starts fetching the inapp configuration
     */
    fun start()

    /**
     * Clear all data
     */
    fun clear()

    /**
     * Delivered on the main thread after each successful fetch; may be null to ignore results.
     */
    var onConfigurationRetrieved: ((InAppConfiguration) -> Unit)?
}
