/*
 * Groups one in-app message's id, trigger, presentation and report map; every field has a default,
 * and ignoreTouchpointPolicy defaults to false.
 */
package com.cyvotia.inapp.network.responses

internal data class InAppMessageResponse(
  val id: String? = null,
  val trigger: InAppMessageTriggerResponse? = null,
  val report: Map<String, String> = emptyMap(),
  val presentation: InAppMessagePresentationResponse? = null,
  val ignoreTouchpointPolicy: Boolean = false
)
