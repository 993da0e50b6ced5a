/*
 * Fetches the in-app configuration from the server at most once per hour and passes a successful
 * result to onConfigurationRetrieved on the main thread. start decides from the last success time
 * whether to launch a background fetch. clear cancels that fetch and resets the time, so the next
 * start fetches at once. Failures are only logged and leave the timestamp unchanged, so a later
 * start retries.
 */
package com.cyvotia.inapp

import com.cyvotia.inapp.network.errors.GetInAppConfigurationError
import com.cyvotia.inapp.network.mappers.InAppConfiguration
import com.cyvotia.inapp.utils.InappLog
import com.cyvotia.inapp.utils.OperationResult
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class InappConfigurationManagerImpl(
    private val iamServerHandler: IamServerHandler,
    private val appVersion: String,
    override var onConfigurationRetrieved: ((InAppConfiguration) -> Unit)?
) : InappConfigurationManager {
    /**
     * Zero means never fetched, so the first start sees an age far above the TTL.
     */
    private var lastTimeConfigFetched: Long = 0L
    private var isIamActivated: Boolean = false

    private var fetchingJob: Job? = null

    companion object {
        val CONFIGURATION_TTL = TimeUnit.HOURS.toMillis(1)
    }

    override fun start() {
        InappLog.log("Starting to fetch for configuration changes")
        val timeDelta = System.currentTimeMillis() - lastTimeConfigFetched
        // Example: a success 30 minutes ago gives a delta of 1,800,000 ms, below 3,600,000, so
        // nothing is fetched.
        if (timeDelta < CONFIGURATION_TTL) {
            InappLog.log("No need to fetch config, age is less than min threshold")
        } else {
            // Each launch uses a new IO scope, and only the latest job is kept for clear to
            // cancel.
            fetchingJob =  CoroutineScope(Dispatchers.IO).launch {
                fetchConfiguration()
            }
        }
    }

    override fun clear() {
        InappLog.log("Configuration data cleared")
        fetchingJob?.cancel()
        fetchingJob = null
        lastTimeConfigFetched = 0L
        isIamActivated = false
    }

    suspend fun fetchConfiguration() {
        InappLog.log("Fetching configuration")
        when (val result = iamServerHandler.getInAppConfiguration(os = "ANDROID", appVersion = appVersion, sdkVersion = "6.0.3")) {
            is OperationResult.Success -> {
                InappLog.log("Fetch configuration success")
                lastTimeConfigFetched = System.currentTimeMillis()
                isIamActivated = result.data.activated
                // The callback runs on the main dispatcher in its own scope, so cancelling
                // fetchingJob does not cancel it.
                CoroutineScope(Dispatchers.Main).launch {
                    onConfigurationRetrieved?.invoke(result.data)
                }
            }

            is OperationResult.Failure -> {
                InappLog.log("Unable to fetch configuration. Ended with error ${result.error}")
                when (result.error) {
                    GetInAppConfigurationError.RequiresRelogin -> {
                        InappLog.log("Requires re-login - will stop InappMessages")
                    }

                    GetInAppConfigurationError.GeneralError -> {
                        InappLog.log("General error - will stop InappMessages")
                    }

                    GetInAppConfigurationError.ConnectivityError -> {
                        InappLog.log("Connectivity error, will retry next time")
                    }
                }
            }
        }
    }
}
