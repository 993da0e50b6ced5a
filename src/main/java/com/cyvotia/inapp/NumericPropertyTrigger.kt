/*
 * Compares one numeric event parameter against a threshold. ModelMapper builds the trigger only
 * when the response has a filter type, a property name and a value. match looks up the parameter
 * by key, parses it as a Double and applies the comparison named by the filter type.
 */
package com.cyvotia.inapp

import com.cyvotia.inapp.network.responses.PropertyTriggerResponse

internal class NumericPropertyTrigger(
    filterType: NumericFilterType,
    propertyName: String,
    val value: Double
) :
    PropertyTrigger(
        filterType,
        propertyName
    ) {


    object ModelMapper {

        fun from(from: PropertyTriggerResponse?): NumericPropertyTrigger? {

            return from?.let {
                val filterType = NumericFilterType.ModelMapper.from(it.filterType) ?: return null
                val propertyName = it.propertyName ?: return null
                val value = it.value ?: return null

                NumericPropertyTrigger(filterType, propertyName, value)
            } ?: run {
                return null
            }
        }

    }


    override fun match(firedEventParametersMap: Map<String, String?>): Boolean {

        // Unlike the list trigger, this lookup is case-sensitive; a missing key or a null value
        // fails the match.
        val rawValue = firedEventParametersMap[this.propertyNameToTrigger] ?: return false

        // A non-numeric value fails the match, for example "abc"; "5" against GreaterThan 3.0
        // returns true.
        val eventValue = rawValue.toDoubleOrNull() ?: return false

        return when (this.filterType) {
            NumericFilterType.GreaterThan -> eventValue > value
            NumericFilterType.Equals -> eventValue == value
            NumericFilterType.GreaterThanOrEquals -> eventValue >= value
            NumericFilterType.LowerThan -> eventValue < value
            NumericFilterType.LowerThanOrEquals -> eventValue <= value
            else -> false
        }
    }

}
