/*
 * Implements InappReporter with empty bodies, so every report, blocked-state clear and NPS
 * response call is accepted and has no effect. Per its doc comment, it is used when the in-app
 * functionality is disabled, which lets callers keep calling the reporter without checking whether
 * the feature is on.
 */
package com.cyvotia.inapp

import com.cyvotia.inapp.events.InAppBlockedAnalyticsEvent
import com.cyvotia.inapp.events.InAppDismissedAnalyticsEvent

/**
 * Class that is used when the inapp functionality is disabled
 */
internal class InappReporterInactive : InappReporter {
    override fun reportMessageTriggered(generalProperties: Map<String, String>) {
    }

    override fun reportMessageDisplayed(generalProperties: Map<String, String>) {
    }

    override fun reportMessageCtaClicked(
        ctaName: String?,
        generalProperties: Map<String, String>
    ) {
    }

    override fun reportInAppDismissed(inAppDismissedType: InAppDismissedAnalyticsEvent.DismissedType) {
    }

    override fun reportInAppBlocked(
        reason: InAppBlockedAnalyticsEvent.InAppBlockedReason,
        messageId: String,
        generalProperties: Map<String, String>
    ) {
    }

    override fun clearAllBlocked() {
    }

    override fun clearPreviousBlocked(messageId: String) {
    }

    override fun reportNpsResponse(npsResponse: String?, generalProperties: Map<String, String>) {}
}
