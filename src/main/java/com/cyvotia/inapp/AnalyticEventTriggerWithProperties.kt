/*
 * Defines an analytic event trigger that adds a condition type and a list of property triggers,
 * plus a mapper that builds one from a network response. Mapping is all-or-nothing. A missing
 * name, condition type, property list or property type, or any property trigger that cannot be
 * mapped, yields null rather than a partial trigger.
 */
package com.cyvotia.inapp

import com.cyvotia.inapp.network.responses.ExtendedEventTriggerResponse

/**
 * AnalyticEventTrigger information definition
 */
internal class AnalyticEventTriggerWithProperties
internal constructor(
    name: String,
    val conditionType: ConditionType,
    val propertyTriggers: List<PropertyTrigger>
) : AnalyticEventTrigger(name) {


    override fun toString(): String {
        // No separator comes before the trigger list, so it prints directly after the condition
        // type name.
        return "name: $name conditionType = ${conditionType.name}$propertyTriggers"
    }

    internal object ModelMapper {

        fun from(from: ExtendedEventTriggerResponse?): AnalyticEventTriggerWithProperties? =
            from?.let {

                // Because the lambdas are inlined, this return null exits from() itself, not just
                // the let block.
                val name = it.name ?: return null

                val conditionType = ConditionType.ModelMapper
                    .from(it.conditionType) ?: return null

                // A null propertyTriggers list makes this let produce null, so from() returns
                // null.
                it.propertyTriggers?.let { list ->
                    list
                        .map { response ->
                            response ?: return null
                            // A null element on the line above, or a null property type here,
                            // returns null from from() at once.
                            val responsePropertyType = response.propertyType ?: return null
                            // Type names match case-insensitively, so "number" gives a numeric
                            // trigger and "STRING" a list trigger. Any other type, or a sub-mapper
                            // returning null, leaves a null that filterNotNull drops.
                            when {
                                responsePropertyType.equals("Number", true) -> {
                                    NumericPropertyTrigger.ModelMapper
                                        .from(response)
                                }
                                responsePropertyType.equals("String", true) -> {
                                    ListPropertyTrigger.ModelMapper
                                        .from(response)
                                }
                                else -> {
                                    null
                                }
                            }
                        }
                        .filterNotNull()
                        .let { propertyTrigger ->
                            // Any unmapped trigger invalidates the whole event trigger
                            if (propertyTrigger.size != list.size) {
                                // For example, three responses where one has type "Date" leave two
                                // mapped triggers; since 2 != 3, null is returned.
                                return null
                            }
                            AnalyticEventTriggerWithProperties(
                                name = name,
                                conditionType = conditionType,
                                propertyTriggers = propertyTrigger
                            )
                        }
                }
            }
    }
}
