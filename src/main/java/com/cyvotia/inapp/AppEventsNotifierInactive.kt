package com.cyvotia.inapp

import android.app.Activity

// No-op notifier: stores the callbacks and activity but never reports any app events.
internal class AppEventsNotifierInactive: AppEventsNotifier {
    override var onAppForegroundEvent: ((Boolean) -> Unit)? = null
    override var onActivityInForeground: (() -> Unit)? = null
    override var activeActivity: Activity? = null

    /**
     * Always false, so anything gating work on foreground state treats the app as backgrounded.
     */
    override val isAppInForeground: Boolean = false
    fun isKeyboardIsVisible(activity: Activity): Boolean = false
    /**
     * Nothing to release; the stored callbacks and activity are left as set.
     */
    override fun clear() {}
}
