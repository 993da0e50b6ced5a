/*
 * Models an in-app message trigger as a closed set of variants, told apart by a "_type" string.
 * typeFactory maps each registered tag to its subclass and must be registered with the JSON parser
 * so a trigger field resolves to the right subclass.
 */
package com.cyvotia.inapp.network.responses

import com.cyvotia.inapp.utils.RuntimeTypeAdapterFactory

internal sealed class InAppMessageTriggerResponse(
  val _type: String? = null,
) {
  /**
   * events is nullable as well as defaulted to empty, so readers must handle both null and an
   * empty list.
   */
  data class OneOfEventTriggerResponse(
    val events: List<TriggerEventResponse>? = emptyList(),
  ) : InAppMessageTriggerResponse()

  data class ExtendedOneOfEventTriggerResponse(
    val events: List<ExtendedEventTriggerResponse>? = emptyList(),
  ) : InAppMessageTriggerResponse()

  /**
   * A trigger with no events carries no fields, so a single object stands for it.
   */
  object NoEventTriggerResponse : InAppMessageTriggerResponse()

  companion object {
    val typeFactory: RuntimeTypeAdapterFactory<InAppMessageTriggerResponse> =
      RuntimeTypeAdapterFactory.of(
        InAppMessageTriggerResponse::class.java,
        "_type"
      ).registerSubtype(
        OneOfEventTriggerResponse::class.java, "OneOfEventTrigger"
      ).registerSubtype(
        NoEventTriggerResponse::class.java, "NoEventTrigger"
      ).registerSubtype(
        ExtendedOneOfEventTriggerResponse::class.java, "ExtendedOneOfEventTrigger"
      )
  }
}
