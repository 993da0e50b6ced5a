/*
 * Rendering manager that never draws: render always returns false, and registered navigation
 * handlers are ignored.
 */
package com.cyvotia.inapp

import android.app.Activity
import com.cyvotia.inapp.appNavigation.AppNavigationHandler

internal class IamRenderingManagerInactive : IamRenderingManager {

    override fun render(message: InAppMessage, activity: Activity?, appEventsNotifier: AppEventsNotifier, reporter: InappReporter) = false
    override fun registerAppNavigationHandler(appNavigationHandler: AppNavigationHandler) {}
}
