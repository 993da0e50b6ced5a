/*
 * Tracks whether the app is in the foreground and which activity is resumed, using two sources.
 * Process lifecycle start and stop events set isAppInForeground and fire onAppForegroundEvent.
 * Activity resume and pause update a weak reference and fire onActivityInForeground. Both
 * registrations happen in the constructor, so creating an instance starts tracking with no further
 * call.
 */
package com.cyvotia.inapp

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.cyvotia.inapp.utils.InappLog
import java.lang.ref.WeakReference

internal class AppEventsNotifierImpl
constructor(private val application: Application) : AppEventsNotifier,
    Application.ActivityLifecycleCallbacks, LifecycleObserver {

    // Weak, so a referenced activity can still be garbage collected. It is null between a pause
    // and the next resume.
    private var _activeActivity: WeakReference<Activity>? = null
    // Starts false. Adding the observer delivers ON_START immediately if the process is already
    // started.
    override var isAppInForeground = false
        private set

    // Lifecycle Callback
    override var onAppForegroundEvent: ((isForeground: Boolean) -> Unit)? = null
    override var onActivityInForeground: (() -> Unit)? = null

    // Activity Callback
    init {
        // ProcessLifecycleOwner reports the app as a whole, unlike the per-activity callbacks
        // registered next.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        application.registerActivityLifecycleCallbacks(this)
    }

    // Only drops the callbacks. The registrations stay, so isAppInForeground and activeActivity
    // keep updating.
    override fun clear() {
        onAppForegroundEvent = null
        onActivityInForeground = null
    }

    override fun onActivityStarted(activity: Activity) {
        // no-op
    }

    override fun onActivityStopped(activity: Activity) {
        // no-op
    }

    // Activity Lifecycle
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // no-op
    }

    override fun onActivityDestroyed(activity: Activity) {
        // no-op
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // no-op
    }

    override fun onActivityPaused(activity: Activity) {
        InappLog.log("onActivityPaused ${activity::class.java.simpleName}")
        // Cleared on pause, so activeActivity is null while switching activities, until the next
        // resume.
        _activeActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        InappLog.log("onActivityResumed ${activity::class.java.simpleName}")
        _activeActivity = WeakReference(activity)
        // The callback runs after the reference is set, so it can read activeActivity.
        onActivityInForeground?.invoke()
    }

    override val activeActivity: Activity?
        get() = _activeActivity?.get()

    //App Lifecycle Events
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        InappLog.log("================================>>>> lifecycle owner STARTED")
        isAppInForeground = true
        // The flag is set before notifying, so listeners that read isAppInForeground see the new
        // value.
        onAppForegroundEvent?.invoke(isAppInForeground)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        InappLog.log("================================>>>> lifecycle owner STOPPED")
        isAppInForeground = false
        // Same order as start: the flag is updated first, then listeners get false.
        onAppForegroundEvent?.invoke(isAppInForeground)
    }
}
