/*
 * Models actions as an open Action class whose nested objects and subclasses override preform.
 * Each either launches one intent through IntentUtils or hands a URL to the app navigation
 * handler. Callers pass the current Activity and an optional handler; only AppNavigation uses the
 * handler.
 */
package com.cyvotia.inapp

import android.app.Activity
import com.cyvotia.inapp.appNavigation.AppNavigationHandler
import com.cyvotia.inapp.utils.IntentUtils
import timber.log.Timber

open class Action : ActionPerformer {

    /**
     * Inherits the empty default preform, so performing it does nothing.
     */
    object None : Action()

    object AppStoreRate : Action() {
        override fun preform(activity: Activity, appNavigationHandler: AppNavigationHandler?) {
            IntentUtils.rateMyApp(activity)
        }
    }

    class WebNavigationData(val url: String) : Action() {
        override fun preform(activity: Activity, appNavigationHandler: AppNavigationHandler?) {
            IntentUtils.openCustomChromeTab(activity, url)
        }

    }

    class SendEmail(val mailTo: String?, val subject: String?, val body: String?) : Action() {
        override fun preform(activity: Activity, appNavigationHandler: AppNavigationHandler?) {
            IntentUtils.openMailComposer(activity, mailTo, subject, body)
        }
    }

    class Share(val shareText: String?) : Action() {
        override fun preform(activity: Activity, appNavigationHandler: AppNavigationHandler?) {
            IntentUtils.openShareInterface(activity, shareText)
        }
    }

    class Call(val phoneNumber: String?) : Action() {
        override fun preform(activity: Activity, appNavigationHandler: AppNavigationHandler?) {
            IntentUtils.openDialer(activity, phoneNumber)
        }
    }

    class AppNavigation(val appNavigationUrl: String) : Action() {
        override fun preform(activity: Activity, appNavigationHandler: AppNavigationHandler?) {
            // With a null handler the navigation is silently skipped.
            appNavigationHandler?.handleAppNavigation(activity, appNavigationUrl)
        }
    }

    /**
     * Opens a link in a given installed app, and otherwise opens a fallback link in the browser.
     */
    class ExternalLinkAction(
        private val androidPackage: String? = null,
        private val linkIfPackageExist: String? = null,
        private val linkIfPackageDoesNotExist: String? = null
    ) : Action() {

        override fun preform(activity: Activity, appNavigationHandler: AppNavigationHandler?) {
            // The app path needs both a package and its link. If either is null, or the package is
            // not installed, control falls through to the fallback.
            if (androidPackage != null && linkIfPackageExist != null) {
                if (IntentUtils.checkIfApplicationExists(activity, androidPackage)) {
                    IntentUtils.forceOpenWithApp(activity, androidPackage, linkIfPackageExist)
                    // Returning here keeps the fallback from also opening after the app link.
                    return
                }
            }
            forceAlternative(activity)
        }

        private fun forceAlternative(activity: Activity) {
            // With no fallback link nothing opens and only a debug line is logged. For example, a
            // package that is set but not installed, with no fallback, does nothing visible.
            linkIfPackageDoesNotExist?.let {
                IntentUtils.openWithBrowser(activity, linkIfPackageDoesNotExist)
            } ?: Timber.d("Unable to perform external link navigation")
        }
    }
}
