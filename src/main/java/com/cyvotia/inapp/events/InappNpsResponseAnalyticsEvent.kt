/*
 * Reports an NPS answer under the InAppClicked sub-event. With a non-null ctaName, "cta" is set to
 * the fixed "answer" and the chosen value goes under "nps_answer"; with null, neither is added.
 */
package com.cyvotia.inapp.events

internal class InappNpsResponseAnalyticsEvent(
    generalProperties: Map<String, String> = mapOf(),
    private val ctaName: String?,
) : InappAnalyticsEvent(CopilotSystemEvent.SubEvent.InAppClicked, generalProperties) {

    override fun getParametersMap(): MutableMap<String, String> {
        return super.getParametersMap().apply {
            ctaName?.let {
                put("cta", NPS_ANSWER)
                put("nps_answer", ctaName)
            }
        }
    }

    companion object {
        private const val NPS_ANSWER = "answer"
    }
}
