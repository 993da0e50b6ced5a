/*
 * An open base class that holds only the event name. toString shows it as "name: " followed by the
 * name.
 */
package com.cyvotia.inapp

/**
 * A trigger that fires when an analytics event of this name is logged; subclasses add conditions
 * on the event's properties.
 */
open class AnalyticEventTrigger(val name: String) {

    override fun toString(): String {
        return "name: $name"
    }
}
