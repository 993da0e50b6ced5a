/*
 * Meets InappFetcher with empty bodies. pollingInterval is a plain stored property that starts at
 * 0.
 */
package com.cyvotia.inapp

/**
 * No-op fetcher used while in-app messages are off: it never polls or fetches, and only keeps
 * the interval it is given.
 */
internal class InappFetcherInactive : InappFetcher {

    override var pollingInterval: Long = 0

    override fun start() {
    }

    override fun stop() {
    }

    override suspend fun forceFetch() {
    }
}
