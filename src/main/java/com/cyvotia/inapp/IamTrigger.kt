package com.cyvotia.inapp

import com.cyvotia.analytics.AbstractAnalyticsEvent

internal interface IamTrigger {
    /**
     * Returns true when the event should make the message ready to show.
     */
    fun onAnalyticsEvent(firedEvent: AbstractAnalyticsEvent): Boolean
    // Status a new message starts in, or null to keep the default.
    val initialState: InAppMessage.Status?
}
