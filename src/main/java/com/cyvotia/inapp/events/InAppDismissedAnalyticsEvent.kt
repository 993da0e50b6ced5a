/*
 * Reports an in-app dismissal. Each DismissedType carries a map that is merged into the
 * parameters, currently one "dismiss_type" entry. Adding entries to a type's map adds parameters,
 * and they override general properties with the same key.
 */
package com.cyvotia.inapp.events

internal class InAppDismissedAnalyticsEvent(
    private val type: DismissedType,
    generalProperties: Map<String, String> = mapOf(),
) : InappAnalyticsEvent(CopilotSystemEvent.SubEvent.InAppDismissed, generalProperties) {

    override fun getParametersMap(): MutableMap<String, String> {
        return super.getParametersMap().apply {
            type.value.forEach { put(it.key, it.value) }
        }
    }

    enum class DismissedType(val value: Map<String, String>) {
        XButtonClicked(mapOf(Pair("dismiss_type", "x_button_clicked"))),
        BackButton(mapOf(Pair("dismiss_type", "back_button"))),
        TouchOutside(mapOf(Pair("dismiss_type", "touch_outside"))),
    }
}
