/*
 * Trigger that starts messages in the Ready state and matches every analytics event, whatever its
 * name or contents.
 */
package com.cyvotia.inapp

import com.cyvotia.analytics.AbstractAnalyticsEvent

internal object NoEventIamTrigger : IamTrigger {

    override val initialState: InAppMessage.Status
        get() = InAppMessage.Status.Ready

    override fun onAnalyticsEvent(firedEvent: AbstractAnalyticsEvent): Boolean {
        return true
    }

    override fun toString(): String {
        return "NoEventIamTrigger"
    }

}
