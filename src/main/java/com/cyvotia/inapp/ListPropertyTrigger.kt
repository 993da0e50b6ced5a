/*
 * Builds a list-based property trigger from a PropertyTriggerResponse and tests fired event
 * parameters against its values. ModelMapper returns null unless the filter type, property name
 * and values are all present. match looks for a parameter whose key equals the property name,
 * ignoring case, and then checks that parameter's value for exact membership in the list.
 */
package com.cyvotia.inapp

import com.cyvotia.inapp.network.responses.PropertyTriggerResponse

internal class ListPropertyTrigger(filterType: ListFilterType,
                                   propertyName: String,
                                   val values: List<String>) :
    PropertyTrigger(
        filterType,
        propertyName
    ) {

    object ModelMapper {

        fun from(from: PropertyTriggerResponse?): ListPropertyTrigger? {
            return from?.let {
                val filterType = ListFilterType.ModelMapper.from(it.filterType) ?: return null
                val propertyName = it.propertyName ?: return null
                // Null and blank entries are dropped; if every entry is blank, a trigger is still
                // built, with an empty values list.
                val values = it.values?.filterNotNull()?.filter { it.isNotBlank() } ?: return null

                ListPropertyTrigger(filterType, propertyName, values)
            } ?: run {
                return null
            }
        }

    }

    override fun match(firedEventParametersMap: Map<String, String?>): Boolean {

        if (this.filterType == ListFilterType.Includes) {

            firedEventParametersMap.entries.forEach { entry ->
                if (entry.key.equals(this.propertyNameToTrigger, true)) {

                    // Values are compared exactly and case-sensitively, so values ["a"] do not
                    // match a parameter value "A", even though the key match ignores case.
                    return values.any { firedEventParametersMap[entry.key] == it }
                }
            }

        } else if (this.filterType == ListFilterType.Excludes) {


            firedEventParametersMap.entries.forEach { entry ->
                if (entry.key.equals(this.propertyNameToTrigger, true)) {

                    return values.any { firedEventParametersMap[entry.key] == it }.not()
                }
            }

        }


        // Reached when no key matches the property, so an Excludes trigger also returns false when
        // the property is absent.
        return false
    }

}
