/*
 * Matches a fired event when its name equals, ignoring case, the name of any listed event trigger;
 * an empty list never matches. It supplies no initial status, unlike NoEventIamTrigger.
 */
package com.cyvotia.inapp

import com.cyvotia.analytics.AbstractAnalyticsEvent

internal class OneOfIamTrigger(private val eventTriggers: List<AnalyticEventTrigger>) : IamTrigger {

    override val initialState: InAppMessage.Status?
        get() = null

    override fun onAnalyticsEvent(firedEvent: AbstractAnalyticsEvent): Boolean {


        val match = eventTriggers.firstOrNull { eventTrigger ->
            firedEvent.eventName.equals(
                eventTrigger.name,
                ignoreCase = true
            )
        }

        return match != null
    }

    override fun toString(): String {
        return "OneOfIamTrigger: $eventTriggers"
    }

}
