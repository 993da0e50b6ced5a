/*
 * Keeps only in-app messages whose model type is recognized and whose app-navigation buttons the
 * given handler supports.
 */
package com.cyvotia.inapp

import com.cyvotia.inapp.appNavigation.AppNavigationHandler
import com.cyvotia.inapp.fullscreenInApp.fullScreenInappModelData.ButtonsBarData

internal class InAppUnsupportedMessagesFilter {
    fun filter(appNavigationHandler: AppNavigationHandler?, messages: List<InAppMessage>): List<InAppMessage> {
        // Unknown model types give null CTAs and reach the final false, so they are dropped; NPS
        // models give an empty list, which all() accepts.
        return messages.filter { message ->
            val ctas = when (val model = message.model) {
                is SimpleIamPresentationModel -> model.ctas
                is HtmlIamPresentationModel -> model.htmlCtas
                is FullscreenIamPresentationModel -> model.viewDataList.filterIsInstance<ButtonsBarData>().flatMap {
                    it.buttonCtaData
                }
                is NpsInappPresentationModel -> emptyList()
                else -> null
            }
            // A message is kept only if every app navigation CTA is supported by the handler
            ctas?.all { cta ->
                val ctaAction = cta.action
                if (ctaAction !is Action.AppNavigation) {
                    true
                } else {
                    val appNavigationUrl = ctaAction.appNavigationUrl
                    // The match ignores case; with a null handler the comparison is false, so any
                    // app-navigation CTA drops the message.
                    appNavigationHandler?.supportedAppNavigationCommands?.any { supportedCommand ->
                        supportedCommand.equals(appNavigationUrl, true)
                    } == true
                }
            } ?: false
        }
    }
}
