/*
 * Logs the navigation commands the handler supports as one analytics event per command, but only
 * when the list differs from the copy cached in shared preferences. The cache is updated before
 * logging. Going from some commands to none logs a single event with an empty command name.
 */
package com.cyvotia.inapp.appNavigation

import com.cyvotia.core.facade.interfaces.ReportAccess
import com.cyvotia.core.storage.CopilotSharedPrefs
import com.cyvotia.inapp.events.AppNavigationSupportedActionsAnalyticsEvent

internal class AppNavigationReporter(
    private val reporter: ReportAccess,
    private val handler: AppNavigationHandler?,
    private val sharedPrefs: CopilotSharedPrefs
) {
    fun reportSupportedActions() {
        val supportedCommands = handler?.supportedAppNavigationCommands ?: return
        if (didSupportedCommandsChange(supportedCommands)) {
            sharedPrefs.navigationCommands = supportedCommands
            if (supportedCommands.isEmpty()) {
                reporter.logEvent(AppNavigationSupportedActionsAnalyticsEvent(""))
            } else {
                supportedCommands.forEach { command ->
                    reporter.logEvent(AppNavigationSupportedActionsAnalyticsEvent(command))
                }
            }
        }
    }

    private fun didSupportedCommandsChange(commands: List<String>): Boolean {
        val cachedCommands = sharedPrefs.navigationCommands
        // An empty cache counts as changed only for a non-empty list. Otherwise order is ignored,
        // so [a, b] against [b, a] is unchanged.
        return if (cachedCommands.isEmpty()) commands.isNotEmpty()
        else cachedCommands.size != commands.size || cachedCommands.toSet() != commands.toSet()
    }
}
