/*
 * Reports that an in-app was blocked, adding the reason's report value under "reason". This is put
 * after the general properties, so a "reason" key among them is overwritten.
 */
package com.cyvotia.inapp.events

internal class InAppBlockedAnalyticsEvent(
    private val reason: InAppBlockedReason,
    generalProperties: Map<String, String> = mapOf(),
) : InappAnalyticsEvent(CopilotSystemEvent.SubEvent.InAppBlocked, generalProperties) {

    override fun getParametersMap(): MutableMap<String, String> {
        return super.getParametersMap().apply {
            put("reason", reason.reportValue)
        }
    }

    enum class InAppBlockedReason(val reportValue: String) {
        TouchPointPolicy("touch_point_policy"),
        AppConditions("app_conditions"),
        InappDeactivated("inapp_deactivated"),
    }
}
