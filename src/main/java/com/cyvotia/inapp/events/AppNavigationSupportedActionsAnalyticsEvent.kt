/*
 * An in-app event for the app_navigation_supported_action sub-event that adds the command under
 * "command_name" to the inherited parameters.
 */
package com.cyvotia.inapp.events

internal class AppNavigationSupportedActionsAnalyticsEvent(
    private val supportedAppNavigationCommand: String,
) : InappAnalyticsEvent(CopilotSystemEvent.SubEvent.AppNavigationSupportedAction) {
    override fun getParametersMap(): MutableMap<String, String> {
        return super.getParametersMap().apply {
            put("command_name", supportedAppNavigationCommand)
        }
    }
}
