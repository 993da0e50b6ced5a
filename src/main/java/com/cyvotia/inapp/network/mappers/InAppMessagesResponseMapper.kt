/*
 * Converts the messages response into a list of InAppMessage. The presentation of each entry,
 * together with its report map, goes to PresentationResponseMapper, and its trigger goes to
 * TriggerResponseMapper. An entry whose parts don't all come back non-null is dropped by
 * mapNotNull, so one bad message does not discard the others.
 */
package com.cyvotia.inapp.network.mappers

import com.cyvotia.core.network.ResponseMapper
import com.cyvotia.inapp.InAppMessage
import com.cyvotia.inapp.network.responses.GetInAppMessagesResponse

/**
 * Maps the inapp messages which have an id, a valid trigger and a respective presentation.
 */
internal class InAppMessagesResponseMapper(response: GetInAppMessagesResponse?) :
        ResponseMapper<GetInAppMessagesResponse, List<InAppMessage>>(response) {

    override fun map(): List<InAppMessage> {
        // A response with no messages list gives an empty list, not null.
        return mResponse.messages?.mapNotNull {
            // Both mappers run for every entry before the check below, even when its id is null.
            val presentationModel = PresentationResponseMapper(it.presentation, it.report).map()
            val trigger = TriggerResponseMapper(it.trigger).map()
            val id = it.id

            if (id != null && trigger != null && presentationModel != null) {
                InAppMessage(id,
                        trigger,
                        presentationModel,
                        it.ignoreTouchpointPolicy)
            } else {
                null
            }

        } ?: emptyList()
    }
}
