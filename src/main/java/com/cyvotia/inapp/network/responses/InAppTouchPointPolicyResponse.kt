/*
 * Declares the touchpoint policy type, resolved by its "_type" field; only the "TimeBased" tag is
 * registered, mapping to TimeBasedTouchPointPolicyResponse.
 */
package com.cyvotia.inapp.network.responses

import com.cyvotia.inapp.utils.RuntimeTypeAdapterFactory

sealed class InAppTouchPointPolicyResponse(
  val _type: String? = null,
) {
  companion object {
    val typeFactory: RuntimeTypeAdapterFactory<InAppTouchPointPolicyResponse> =
      RuntimeTypeAdapterFactory.of(
        InAppTouchPointPolicyResponse::class.java,
        "_type"
      ).registerSubtype(
        TimeBasedTouchPointPolicyResponse::class.java, "TimeBased"
      )
  }
}
