/*
 * Picks a renderer by the runtime type of the message's model and wires its callbacks to the
 * reporter and the log. It then lets the renderer draw and returns its Boolean result. A model
 * type without a renderer gives false. The navigation handler passed to the renderer is whichever
 * one was last set, by the constructor or by registerAppNavigationHandler.
 */
package com.cyvotia.inapp

import android.app.Activity
import com.cyvotia.inapp.appNavigation.AppNavigationHandler
import com.cyvotia.inapp.renderers.BaseIamRenderer
import com.cyvotia.inapp.renderers.FullscreenIamRenderer
import com.cyvotia.inapp.renderers.HtmlIamRenderer
import com.cyvotia.inapp.renderers.NpsIamRenderer
import com.cyvotia.inapp.renderers.SimpleIamRenderer
import com.cyvotia.inapp.utils.InappLog
import kotlinx.coroutines.FlowPreview

@FlowPreview
internal class IamRenderingManagerImpl(private var appNavigationHandler: AppNavigationHandler?) :
    IamRenderingManager {
    override fun render(
        message: InAppMessage,
        activity: Activity?,
        appEventsNotifier: AppEventsNotifier,
        reporter: InappReporter
    ): Boolean {
        InappLog.log("Trying to render")
        val renderer = Factory.getRenderer(message.model)
        // A successful render clears any earlier blocked record stored under this message id.
        renderer?.onRendered = {
            reporter.clearPreviousBlocked(message.id)
            InappLog.log("MESSAGE WAS RENDERED")
        }
        renderer?.onDismissed = { type ->
            InappLog.log("MESSAGE WAS DISMISSED")
            type?.apply {
                reporter.reportInAppDismissed(this)
            }
        }
        renderer?.onBlockedFromRendering = {
            InappLog.log("MESSAGE WAS BLOCKED FROM RENDERING")
        }

        renderer?.onCtaInteracted = { ctaId, eventProperties ->
            InappLog.log("MESSAGE CTA WAS INTERACTED")

            if (renderer is NpsIamRenderer) {
                // Only NPS renderers reach here: the id "ask_me_another_time" counts as a plain
                // CTA click, and any other id, such as a score, is sent as an NPS response.
                when (ctaId) {
                    "ask_me_another_time" -> reporter.reportMessageCtaClicked(
                        ctaId,
                        eventProperties
                    )
                    else -> reporter.reportNpsResponse(ctaId, eventProperties)
                }
            } else {
                reporter.reportMessageCtaClicked(ctaId, eventProperties)
            }
        }
        // The elvis branch covers a null renderer: it logs and returns false.
        return renderer?.render(
            activity,
            appEventsNotifier,
            appNavigationHandler
        ) ?: let {
            InappLog.log("No renderer found")
            false
        }
    }

    override fun registerAppNavigationHandler(appNavigationHandler: AppNavigationHandler) {
        this.appNavigationHandler = appNavigationHandler
    }

    private object Factory {
        @FlowPreview
        fun getRenderer(iamModel: IamPresentationModel): BaseIamRenderer<IamPresentationModel>? {
            // The cast lets callers treat every renderer as taking the base model; it holds
            // because each branch builds the renderer from the model type it matched.
            @Suppress("UNCHECKED_CAST")
            return when (iamModel) {
                is SimpleIamPresentationModel -> SimpleIamRenderer(iamModel)
                is HtmlIamPresentationModel -> HtmlIamRenderer(iamModel)
                is NpsInappPresentationModel -> NpsIamRenderer(iamModel)
                is FullscreenIamPresentationModel -> FullscreenIamRenderer(iamModel)
                else -> null
            } as BaseIamRenderer<IamPresentationModel>?
        }
    }
}
