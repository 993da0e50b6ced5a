/*
 * Internal contract for holding in-app messages and responding to trigger readiness and analytics
 * events.
 */
package com.cyvotia.inapp

import com.cyvotia.analytics.AbstractAnalyticsEvent

internal interface IamInbox {
    fun clear()
    fun onReadyToTrigger()
    fun populateMessages(newMessages: List<InAppMessage>)
    fun markMessageAsEvicted(messageToConsume: InAppMessage)
    fun onAnalyticsEvent(event: AbstractAnalyticsEvent)
}
