/*
 * Builds a Gson instance with the type adapter factories from five response classes registered.
 */
package com.cyvotia.inapp

import com.cyvotia.inapp.network.responses.CtaActionResponse
import com.cyvotia.inapp.network.responses.FullscreenInappViewTypeResponse
import com.cyvotia.inapp.network.responses.InAppMessagePresentationResponse
import com.cyvotia.inapp.network.responses.InAppMessageTriggerResponse
import com.cyvotia.inapp.network.responses.InAppTouchPointPolicyResponse
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class IamGsonBuilder {
    fun build(): Gson {
        val typeFactories = listOf(
            InAppTouchPointPolicyResponse.typeFactory,
            InAppMessagePresentationResponse.typeFactory,
            CtaActionResponse.typeFactory,
            InAppMessageTriggerResponse.typeFactory,
            FullscreenInappViewTypeResponse.typeFactory
        )
        return with(GsonBuilder()) {
            // Gson consults factories registered later first, so where two handle the same type,
            // the one later in this list takes precedence.
            typeFactories.forEach { registerTypeAdapterFactory(it) }
            create()
        }
    }
}
