/*
 * Contract for showing an in-app message on an optional activity, reporting through the given
 * reporter, with a navigation handler that can be replaced later.
 */
package com.cyvotia.inapp

import android.app.Activity
import com.cyvotia.inapp.appNavigation.AppNavigationHandler
import kotlinx.coroutines.FlowPreview

@FlowPreview
internal interface IamRenderingManager {
    fun render(message: InAppMessage, activity: Activity?, appEventsNotifier: AppEventsNotifier, reporter: InappReporter): Boolean
    fun registerAppNavigationHandler(appNavigationHandler: AppNavigationHandler)
}
