/*
 * Trigger event response whose only field is an optional name, null by default.
 */
package com.cyvotia.inapp.network.responses

data class TriggerEventResponse(
    val name: String? = null
)
