/*
 * Base for in-app message renderers. render first checks that an activity exists, the app is in
 * the foreground, the activity is alive, the keyboard is hidden and the window has focus. Only
 * then does it post the subclass's specificRender to the UI thread. Subclasses call onCtaClick
 * from their button handlers to dismiss the dialog, report the tap through onCtaInteracted and run
 * the button's action.
 */
package com.cyvotia.inapp.renderers

import android.app.Activity
import android.content.DialogInterface
import com.cyvotia.inapp.AppEventsNotifier
import com.cyvotia.inapp.ButtonIamCta
import com.cyvotia.inapp.IamPresentationModel
import com.cyvotia.inapp.appNavigation.AppNavigationHandler
import com.cyvotia.inapp.events.InAppDismissedAnalyticsEvent
import com.cyvotia.inapp.utils.InappLog
import com.cyvotia.inapp.utils.isKeyboardOpen
import timber.log.Timber

internal abstract class BaseIamRenderer<T : IamPresentationModel>(
    var iamModel: T,
    var onRendered: ((Unit) -> Unit)? = null,
    var onDismissed: ((InAppDismissedAnalyticsEvent.DismissedType?) -> Unit)? = null,
    var onCtaInteracted: ((String?, Map<String, String>) -> Unit)? = null,
    var onBlockedFromRendering: ((Unit) -> Unit)? = null
) {
    /**
     * Returns true as soon as the checks pass, before the posted block runs, so an exception from
     * specificRender is only logged and does not change the result.
     */
    fun render(
        activity: Activity?,
        appEventsNotifier: AppEventsNotifier,
        appNavigationHandler: AppNavigationHandler?
    ): Boolean {
        if (verifyConditions(activity, appEventsNotifier)) {
            InappLog.log("Will render by specific renderer")
            activity?.runOnUiThread {
                try {
                    specificRender(activity, appNavigationHandler)
                } catch (error: Exception) {
                    Timber.e("Failed to render with error: ${error.message}")
                }
            }
            return true
        }
        InappLog.log("Conditions are not met can't render message")
        return false
    }

    private fun verifyConditions(activity: Activity?, appEventsNotifier: AppEventsNotifier): Boolean {
        // The checks are joined with && and stop at the first failure, so only that check's log
        // line is written. onBlockedFromRendering fires only when activity is null, not when one
        // of these checks fails.
        return activity?.let {
            isApplicationInForeground(appEventsNotifier) &&
                    isActivityAvailable(activity) &&
                    isKeyboardHidden(activity) &&
                    isNotPresentingOtherDialog(activity)
        } ?: run {
            onBlockedFromRendering?.invoke(Unit)
            false
        }
    }

    private fun isKeyboardHidden(activity: Activity): Boolean {
        val isKeyboardHidden = !activity.isKeyboardOpen()
        if (!isKeyboardHidden) {
            InappLog.log("Unable to display in app - the keyboard is shown")
        }
        return isKeyboardHidden
    }

    private fun isNotPresentingOtherDialog(activity: Activity): Boolean {
        // Losing window focus, for example while another dialog sits over the activity, is treated
        // as another dialog being shown.
        val isNotPresentingOtherDialog = activity.hasWindowFocus()
        if (!isNotPresentingOtherDialog) {
            InappLog.log("Unable to display in app - presenting other dialog")
        }
        return isNotPresentingOtherDialog
    }

    private fun isApplicationInForeground(appEventsNotifier: AppEventsNotifier): Boolean {
        val appInForeground = appEventsNotifier.isAppInForeground
        if (!appInForeground) {
            InappLog.log("Application is not in foreground")
        }
        return appInForeground
    }

    private fun isActivityAvailable(activity: Activity): Boolean {
        // A finishing or destroyed activity cannot host a new window, so either state blocks
        // rendering.
        val isActivityAvailable = !activity.isFinishing && !activity.isDestroyed

        if (!isActivityAvailable) {
            InappLog.log("Unable to display in app - activity is not available")
        }

        return isActivityAvailable
    }

    protected abstract fun specificRender(
        activity: Activity,
        appNavigationHandler: AppNavigationHandler?
    )

    protected fun onCtaClick(
        iamCta: ButtonIamCta,
        reportGeneralProperties: Map<String, String> = emptyMap(),
        activity: Activity,
        dialogInterface: DialogInterface,
        appNavigationHandler: AppNavigationHandler?
    ) {
        // Dismissing first closes the dialog even if the action below throws.
        if (iamCta.shouldDismissOnPress) {
            dialogInterface.dismiss()
        }

        val properties = reportGeneralProperties
        onCtaInteracted?.invoke(iamCta.ctaNameForReport, properties)

        try {
            // An Exception from the action is logged and swallowed, so it does not reach the
            // subclass's click handler; the tap has already been reported above.
            iamCta.action.preform(activity, appNavigationHandler)
        } catch (error: Exception) {
            InappLog.log("Performing in app action throw an exception ${error.message}")
        }
    }
}
