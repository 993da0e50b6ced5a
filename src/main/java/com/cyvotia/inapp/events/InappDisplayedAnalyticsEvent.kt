/*
 * Reports that an in-app was displayed, carrying only the inherited parameters.
 */
package com.cyvotia.inapp.events

internal class InappDisplayedAnalyticsEvent(
    generalProperties: Map<String, String> = mapOf(),
) : InappAnalyticsEvent(
    CopilotSystemEvent.SubEvent.InAppDisplayed,
    generalProperties,
)
