/*
 * Base for system analytics events. It fixes the origin to App, adds the sub-event's report value
 * under "copilot_event_name" on top of the base parameters, and leaves the event name to
 * subclasses.
 */
package com.cyvotia.inapp.events

import com.cyvotia.analytics.AbstractAnalyticsEvent
import com.cyvotia.analytics.EventOrigin

abstract class CopilotSystemEvent(
    private val subEvent: SubEvent,
) : AbstractAnalyticsEvent() {

    final override fun getEventOrigin(): EventOrigin = EventOrigin.App

    override fun getParametersMap(): MutableMap<String, String> {
        return super.getParametersMap()
            .apply { put("copilot_event_name", subEvent.reportValue) }
    }

    abstract override fun getEventName(): String

    /**
     * Only reportValue reaches the parameter map. Renaming a constant keeps the reported string,
     * while editing a string changes what is reported.
     */
    enum class SubEvent(val reportValue: String) {
        InAppTriggered("in_app_triggered"),
        InAppDisplayed("in_app_displayed"),
        InAppClicked("in_app_clicked"),
        AppNavigationSupportedAction("app_navigation_supported_action"),
        SessionStarted("sdk_session_started"),
        SessionEnded("sdk_session_ended"),
        InAppDismissed("in_app_dismissed"),
        InAppBlocked("in_app_blocked"),
    }
}
