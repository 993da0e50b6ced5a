/*
 * A functional interface, so a lambda can serve as it; it receives a logged analytics event that
 * may be null.
 */
package com.cyvotia.inapp

import com.cyvotia.analytics.AbstractAnalyticsEvent

fun interface EventsLogListener {
    fun onEventLogged(event: AbstractAnalyticsEvent?)
}
