/*
 * Gives preform an empty default body, so implementers may skip overriding it.
 */
package com.cyvotia.inapp

import android.app.Activity
import com.cyvotia.inapp.appNavigation.AppNavigationHandler

interface ActionPerformer {
    fun preform(activity: Activity, appNavigationHandler: AppNavigationHandler?) {}
}
