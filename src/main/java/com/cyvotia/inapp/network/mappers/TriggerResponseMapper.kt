/*
 * Turns a nullable in-app trigger response into a trigger model by checking which response subtype
 * it is. Each subtype maps to its own trigger kind. Unnamed or unmappable events are dropped along
 * the way. A null or unrecognised response maps to null.
 */
package com.cyvotia.inapp.network.mappers

import com.cyvotia.core.network.ResponseMapper
import com.cyvotia.inapp.AnalyticEventTrigger
import com.cyvotia.inapp.AnalyticEventTriggerWithProperties
import com.cyvotia.inapp.ExtendedOneOfIamTrigger
import com.cyvotia.inapp.IamTrigger
import com.cyvotia.inapp.NoEventIamTrigger
import com.cyvotia.inapp.OneOfIamTrigger
import com.cyvotia.inapp.network.responses.InAppMessageTriggerResponse

internal class TriggerResponseMapper(response: InAppMessageTriggerResponse?) :
    ResponseMapper<InAppMessageTriggerResponse, IamTrigger?>(response) {
    override fun map(): IamTrigger? {
        if (mResponse is InAppMessageTriggerResponse.OneOfEventTriggerResponse) {
            val eventTriggers: List<AnalyticEventTrigger>? =
                (mResponse as InAppMessageTriggerResponse.OneOfEventTriggerResponse).events?.mapNotNull { eventTriggerResponse ->
                    val name = eventTriggerResponse?.name
                    // Entries that are null or have a null name become null and are removed by
                    // mapNotNull, so names ["a", null] yield one trigger.
                    eventTriggerResponse?.takeIf { name != null }?.let {
                        AnalyticEventTrigger(name!!)
                    }
                }

            // A null events list, or one where every entry was dropped, returns null instead of an
            // empty OneOfIamTrigger.
            return eventTriggers?.takeIf { it.isNotEmpty() }?.let { OneOfIamTrigger(it) }
        } else if (mResponse is InAppMessageTriggerResponse.ExtendedOneOfEventTriggerResponse) {
            val events =
                (mResponse as InAppMessageTriggerResponse.ExtendedOneOfEventTriggerResponse).events?.mapNotNull {
                    // Entries the mapper returns null for are skipped, and a null events list
                    // becomes an empty list.
                    AnalyticEventTriggerWithProperties.ModelMapper.from(it)
                } ?: emptyList()

            // Unlike the plain one-of case, an empty event list still produces a trigger here.
            return ExtendedOneOfIamTrigger(events)
        } else if (mResponse is InAppMessageTriggerResponse.NoEventTriggerResponse) {
            return NoEventIamTrigger
        }

        // Reached when the response is null or is none of the three handled subtypes.
        return null
    }
}
