/*
 * Contract for foreground state, the active activity and change callbacks, which clear removes.
 */
package com.cyvotia.inapp

import android.app.Activity

interface AppEventsNotifier {
    fun clear()
    val isAppInForeground: Boolean
    var onAppForegroundEvent: ((isForeground: Boolean) -> Unit)?
    var onActivityInForeground: (() -> Unit)?
    val activeActivity: Activity?
}
