/*
 * Touch-point policy response carrying an optional minimum number of seconds between interactions.
 */
package com.cyvotia.inapp.network.responses

data class TimeBasedTouchPointPolicyResponse(
    val minSecondsBetweenInteractions: Int?
) : InAppTouchPointPolicyResponse()
