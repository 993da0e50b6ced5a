package com.cyvotia.inapp

/**
 * Contract for polling in-app messages; forceFetch suspends, so it needs a coroutine.
 */
interface InappFetcher {

    /**
     * Start periodic fetches.
     */
    fun start()

    /**
     * Stop periodic fetch
     */
    fun stop()

    /**
     * Start immediate fetch
     */
    suspend fun forceFetch()

    /**
     * Change fetching interval
     */
    var pollingInterval: Long
}
