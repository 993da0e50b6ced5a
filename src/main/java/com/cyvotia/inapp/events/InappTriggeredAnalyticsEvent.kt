/*
 * Reports that an in-app was triggered, carrying only the inherited parameters.
 */
package com.cyvotia.inapp.events

internal class InappTriggeredAnalyticsEvent(
    generalProperties: Map<String, String> = mapOf(),
) : InappAnalyticsEvent(
    CopilotSystemEvent.SubEvent.InAppTriggered,
    generalProperties,
)
