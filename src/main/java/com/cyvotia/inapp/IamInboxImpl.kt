/*
 * Keeps the current in-app messages in a synchronized list and decides which one goes to the
 * trigger callback. populateMessages replaces the list and keeps the status of messages whose id
 * was already known. onAnalyticsEvent passes the first non-evicted message that accepts the event
 * to the callback at once. onReadyToTrigger waits 500 ms on a single background thread, then
 * passes the first Ready message. clear empties the list and shuts the executor down, so it must
 * be the last call: later schedules are rejected.
 */
package com.cyvotia.inapp

import com.cyvotia.analytics.AbstractAnalyticsEvent
import com.cyvotia.inapp.InAppMessage.Status.Evicted
import com.cyvotia.inapp.InAppMessage.Status.Ready
import com.cyvotia.inapp.utils.InappLog
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

internal class IamInboxImpl(private val onIamTriggered: ((InAppMessage) -> Unit)? = null) : IamInbox {

    private val backgroundExecutor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    val messages: MutableList<InAppMessage> = Collections.synchronizedList(ArrayList())

    override fun populateMessages(newMessages: List<InAppMessage>) {
        // Carry the known status over to messages that are delivered again
        messages.forEach { currentMessage ->
            newMessages.findLast { currentMessage.id == it.id }?.apply {
                // If newMessages repeats an id, only the last copy gets the old status, because
                // findLast is used; for ids A, A, B with A known as Evicted, only the second A
                // becomes Evicted.
                status = currentMessage.status
            }
        }
        // Passing the list itself drops every old entry, so after the next line the list holds
        // exactly newMessages in their given order.
        messages.removeAll(messages)
        messages.addAll(0, newMessages)
        logPendingMessages()
    }

    private fun logPendingMessages() {
        InappLog.log("+------Messages start-----+")
        messages.forEachIndexed { i, message ->
            InappLog.log("${i + 1}) id = ${message.id}, status = ${message.status}, trigger = ${message.trigger}, type: ${message.model.javaClass.simpleName}")
        }
        InappLog.log("+------Messages end-------+")
    }

    override fun onAnalyticsEvent(event: AbstractAnalyticsEvent) {
        val triggerEvent = messages
            .filter { it.status != Evicted }
            .filter { it.onAnalyticsEvent(event) }
            .firstOrNull()

        // A matching message with no callback set still ends in the "not triggering" log.
        if (triggerEvent != null && onIamTriggered !== null) {
            onIamTriggered.invoke(triggerEvent)
        } else {
            InappLog.log("Event name ${event.eventName} is not triggering any in app message")
        }
    }

    override fun onReadyToTrigger() {
        InappLog.log("Checking if message should be triggered")
        // The lookup runs on the executor thread after the delay, so it sees whatever
        // populateMessages or markMessageAsEvicted changed in the meantime.
        backgroundExecutor.schedule({
            val messageToTrigger = messages.find { it.status == Ready }
            if (messageToTrigger != null && onIamTriggered != null) {
                onIamTriggered.invoke(messageToTrigger)
            } else {
                InappLog.log("There are no message to trigger")
            }
        }, 500, TimeUnit.MILLISECONDS)
    }

    override fun markMessageAsEvicted(messageToConsume: InAppMessage) {
        InappLog.log("Message marked as evicted")
        // An id that is not in the list changes nothing; the stored copy is updated, not the
        // argument.
        messages.find { it.id == messageToConsume.id }?.markEvicted()
    }

    override fun clear() {
        InappLog.log("Inbox was cleared")
        messages.clear()
        backgroundExecutor.shutdown()
    }
}
