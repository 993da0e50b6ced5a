/*
 * Turns each in-app reporting call into one analytics event logged through ReportAccess. Blocked
 * reports are deduplicated by a map from message id to the reasons already reported, and a repeat
 * stays suppressed until that memory is cleared.
 */
package com.cyvotia.inapp

import com.cyvotia.core.facade.interfaces.ReportAccess
import com.cyvotia.inapp.events.InAppBlockedAnalyticsEvent
import com.cyvotia.inapp.events.InAppBlockedAnalyticsEvent.InAppBlockedReason
import com.cyvotia.inapp.events.InAppDismissedAnalyticsEvent
import com.cyvotia.inapp.events.InappClickedAnalyticsEvent
import com.cyvotia.inapp.events.InappDisplayedAnalyticsEvent
import com.cyvotia.inapp.events.InappNpsResponseAnalyticsEvent
import com.cyvotia.inapp.events.InappTriggeredAnalyticsEvent

internal class InappReporterImpl(private val report: ReportAccess) : InappReporter {
    override fun reportMessageTriggered(generalProperties: Map<String, String>) {
        report.logEvent(InappTriggeredAnalyticsEvent(generalProperties))
    }

    override fun reportMessageDisplayed(generalProperties: Map<String, String>) {
        report.logEvent(InappDisplayedAnalyticsEvent(generalProperties))
    }

    override fun reportMessageCtaClicked(ctaName: String?, generalProperties: Map<String, String>) {
        report.logEvent(InappClickedAnalyticsEvent(generalProperties, ctaName))
    }

    override fun reportNpsResponse(
        npsResponse: String?,
        generalProperties: Map<String, String>
    ) {
        report.logEvent(InappNpsResponseAnalyticsEvent(generalProperties, npsResponse))
    }

    override fun reportInAppDismissed(inAppDismissedType: InAppDismissedAnalyticsEvent.DismissedType) {
        report.logEvent(InAppDismissedAnalyticsEvent(inAppDismissedType))
    }

    /**
     * Keyed by message id; entries are emptied but never removed, so each id seen stays in the
     * map.
     */
    private val previousBlockedList = HashMap<String, MutableSet<InAppBlockedReason>>()

    override fun reportInAppBlocked(
        reason: InAppBlockedReason,
        messageId: String,
        generalProperties: Map<String, String>
    ) {
        // Example: blocking m1 for TouchPointPolicy twice logs one event; a later AppConditions
        // block for m1 logs again, because the set gains a new reason.
        if (previousBlockedList[messageId] == null) {
            previousBlockedList[messageId] = mutableSetOf()
        }
        // Do not report the same reason for the same message
        val added = previousBlockedList[messageId]?.add(reason) ?: return
        if (!added) {
            return
        }
        report.logEvent(InAppBlockedAnalyticsEvent(reason, generalProperties))
    }

    override fun clearPreviousBlocked(messageId: String) {
        // Only this message's reasons are forgotten; an unknown id does nothing.
        previousBlockedList[messageId]?.clear()
    }

    override fun clearAllBlocked() {
        // Empties every set but keeps the keys; the manager's inactive-state teardown calls this
        // so reasons are reported afresh later.
        previousBlockedList.entries.forEach { it.value.clear() }
    }
}
