/*
 * Runs one background polling coroutine whose body each subclass supplies through startPolling.
 * start launches it on the IO dispatcher and stop cancels it, with the pollingJob handle recording
 * whether polling is running. Subclasses can read the protected shouldPoll flag, which start sets
 * before launching and stop clears. Retrieved messages go out through the onIamRetrieved callback
 * given at construction, and pollingInterval defaults to ten minutes in milliseconds.
 */
package com.cyvotia.inapp

import com.cyvotia.inapp.utils.InappLog
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal abstract class BaseInappFetcher(
    protected val iamServerHandler: IamServerHandler,
    val onIamRetrieved: (List<InAppMessage>) -> Unit
) : InappFetcher {

    private var pollingJob: Job? = null
    protected var shouldPoll = false

    override var pollingInterval: Long = TimeUnit.MINUTES.toMillis(10)

    override fun start() {
        // A non-null job means polling is already running, so a second start only logs; once stop
        // clears the job, start can launch again.
        if (pollingJob == null) {
            shouldPoll = true
            // Each start builds a new scope tied to no lifecycle, so the stored job is the only
            // handle that can cancel this coroutine.
            pollingJob = CoroutineScope(Dispatchers.IO).launch {
                startPolling()
            }
        } else {
            InappLog.log("Fetcher already started")
        }
    }

    override fun stop() {
        InappLog.log("Stopping fetcher")
        shouldPoll = false
        // Coroutine cancellation is cooperative and takes effect at the next suspension point;
        // clearing shouldPoll first also lets a loop that checks the flag end.
        pollingJob?.cancel()
        pollingJob = null
    }

    protected abstract suspend fun startPolling()

    protected abstract suspend fun notifyIamRetrieved(messages: List<InAppMessage>)
}
