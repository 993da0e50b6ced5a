/*
 * Holds one in-app message with a status. The status starts at the trigger's initialState, or
 * Pending if that is null, and becomes Ready when the trigger accepts an analytics event.
 */
package com.cyvotia.inapp

import com.cyvotia.analytics.AbstractAnalyticsEvent

internal data class InAppMessage(
    val id: String,
    val trigger: IamTrigger,
    val model: IamPresentationModel,
    val ignoreTouchpointPolicy: Boolean
) {
    enum class Status {
        Pending,
        Ready,
        Evicted
    }

    var status: Status = Status.Pending

    init {
        this.status = trigger.initialState ?: this.status
    }

    fun markEvicted() {
        this.status = Status.Evicted
    }

    fun onAnalyticsEvent(analyticsEvent: AbstractAnalyticsEvent): Boolean {
        // Once evicted, a message never returns to Ready.
        if (status != Status.Evicted && trigger.onAnalyticsEvent(analyticsEvent)) {
            this.status = Status.Ready
            return true
        }

        return false
    }
}
