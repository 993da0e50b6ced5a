/*
 * Base for triggers that test fired event parameters against one named property under a filter
 * type; subclasses define the match.
 */
package com.cyvotia.inapp

internal abstract class PropertyTrigger(
    val filterType: FilterType,
    val propertyNameToTrigger: String
) {
    abstract fun match(firedEventParametersMap: Map<String, String?>): Boolean

    override fun toString(): String {
        return "PropertyTrigger (filterType=$filterType, propertyNameToTrigger='$propertyNameToTrigger')"
    }
}
