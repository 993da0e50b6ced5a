/*
 * Fires when an analytics event matches any one of several event triggers. An event matches a
 * trigger when its name equals the trigger name, ignoring case, and its parameters satisfy that
 * trigger's property triggers: every one for AND, at least one for OR. The scan stops at the first
 * match.
 */
package com.cyvotia.inapp

import com.cyvotia.analytics.AbstractAnalyticsEvent

internal class ExtendedOneOfIamTrigger(private val eventTriggers: List<AnalyticEventTriggerWithProperties>) : IamTrigger {

    /**
     * Supplies no initial status.
     */
    override val initialState: InAppMessage.Status?
        get() = null

    override fun onAnalyticsEvent(firedEvent: AbstractAnalyticsEvent): Boolean {
        eventTriggers.forEach { trigger ->
            if (firedEvent.eventName.equals(other = trigger.name, ignoreCase = true)) {
                when (trigger.conditionType) {
                    ConditionType.AND -> {
                        // all() is true on an empty list, so an AND trigger with no property
                        // triggers fires on a name match alone.
                        if (trigger.propertyTriggers.all {
                                it.match(firedEvent.parametersMap)
                            }
                        ) {
                            return true
                        }
                    }

                    ConditionType.OR -> {
                        // The empty case is checked on its own because any() is false on an empty
                        // list; without it, an OR trigger with no properties could never fire.
                        if (trigger.propertyTriggers.isEmpty() ||
                            trigger.propertyTriggers.any {
                                it.match(firedEvent.parametersMap)
                            }
                        ) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    override fun toString(): String {
        return "ExtendedOneOfEventTrigger : $eventTriggers "
    }
}
