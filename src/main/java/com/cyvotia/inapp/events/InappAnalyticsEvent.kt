/*
 * Base for in-app events, all named "cplt_in_app". Caller general properties are added after
 * "copilot_event_name", so a property with that key replaces it.
 */
package com.cyvotia.inapp.events

abstract class InappAnalyticsEvent(
    subEvent: CopilotSystemEvent.SubEvent,
    private val generalProperties: Map<String, String> = mapOf(),
) : CopilotSystemEvent(subEvent) {

    override fun getParametersMap(): MutableMap<String, String> {
        return super.getParametersMap().apply {
            putAll(generalProperties)
        }
    }

    final override fun getEventName(): String = "cplt_in_app"
}
