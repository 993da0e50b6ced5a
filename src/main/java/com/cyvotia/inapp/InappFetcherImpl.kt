/*
 * Polls the server handler for in-app messages in a loop while shouldPoll is true, or fetches once
 * on demand. A failed fetch is logged and dropped. On success, mock messages from the application
 * replace the fetched list when present. Images are then prefetched and the list is passed to
 * onIamRetrieved on the main dispatcher.
 */
package com.cyvotia.inapp

import android.app.Application

import com.cyvotia.inapp.utils.ImagesHelper
import com.cyvotia.inapp.utils.InappLog
import com.cyvotia.inapp.utils.MockDataHelper
import com.cyvotia.inapp.utils.OperationResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Default fetcher implementation which will use the [IamServerHandler] to start polling and handle responses. */
internal class InappFetcherImpl(
  private val application: Application,
  iamServerHandler: IamServerHandler,
  onIamRetrieved: (List<InAppMessage>) -> Unit,
) : BaseInappFetcher(iamServerHandler, onIamRetrieved) {
  override suspend fun startPolling() {
    InappLog.log("Started to poll")
    // shouldPoll is checked again on each pass, so clearing it ends the loop only after the
    // current fetch and delay finish.
    while (shouldPoll) {
      getMessages()
      delay(pollingInterval)
    }
  }

  override suspend fun forceFetch() {
    InappLog.log("Forcing to fetch messages")
    getMessages()
  }

  override suspend fun notifyIamRetrieved(messages: List<InAppMessage>) {
    // The callback runs on the main thread, and this call suspends until the callback returns.
    withContext(Dispatchers.Main) { onIamRetrieved(messages) }
  }

  private suspend fun getMessages() {
    val response = iamServerHandler.getInAppData()
    (response as? OperationResult.Failure)?.let { result ->
      InappLog.log(
        "Unable to get in app messages with error ${result.error.name} and debugMessage = ${result.error.debugMessage}"
      )
      return
    }

    (response as? OperationResult.Success)?.let { result ->
      InappLog.log("Successfully fetched ${result.data.size} messages")
      // Mock data, when available, takes the place of the fetched messages
      var messages: List<InAppMessage> = MockDataHelper().messagesResponseFromJson(application) ?: result.data
      ImagesHelper().prefetchImages(messages)
      notifyIamRetrieved(messages)
    }
  }
}
