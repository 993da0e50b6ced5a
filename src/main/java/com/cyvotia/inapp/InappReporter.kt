/*
 * Declares the analytics reporting calls for in-app messages; most take the message's general
 * properties. Blocked reports have a per-message memory that can be cleared for one message or for
 * all.
 */
package com.cyvotia.inapp

import com.cyvotia.inapp.events.InAppBlockedAnalyticsEvent
import com.cyvotia.inapp.events.InAppDismissedAnalyticsEvent

internal interface InappReporter {
    fun reportMessageTriggered(generalProperties: Map<String, String>)
    fun reportMessageDisplayed(generalProperties: Map<String, String>)
    fun reportMessageCtaClicked(ctaName: String?, generalProperties: Map<String, String>)
    fun reportNpsResponse(npsResponse: String?, generalProperties: Map<String, String>)
    fun reportInAppDismissed(inAppDismissedType: InAppDismissedAnalyticsEvent.DismissedType)
    /**
     * Implementations may skip a reason already reported for the same messageId until it is
     * cleared.
     */
    fun reportInAppBlocked(reason: InAppBlockedAnalyticsEvent.InAppBlockedReason, messageId: String, generalProperties: Map<String, String>)
    fun clearPreviousBlocked(messageId: String)
    fun clearAllBlocked()
}
