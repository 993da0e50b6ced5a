/*
 * Reports an in-app click, adding "cta" only when ctaName is non-null. With null, only the
 * inherited parameters are sent.
 */
package com.cyvotia.inapp.events

internal class InappClickedAnalyticsEvent(
    generalProperties: Map<String, String> = mapOf(),
    private val ctaName: String?,
) : InappAnalyticsEvent(CopilotSystemEvent.SubEvent.InAppClicked, generalProperties) {

    override fun getParametersMap(): MutableMap<String, String> {
        return super.getParametersMap().apply {
            ctaName?.let { put("cta", ctaName) }
        }
    }
}
