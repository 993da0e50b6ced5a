/*
 * Holds a named event trigger with its condition type and property triggers.
 */
package com.cyvotia.inapp.network.responses

internal data class ExtendedEventTriggerResponse(
    val name: String?,
    val conditionType: String?,
    val propertyTriggers: List<PropertyTriggerResponse>?
)
