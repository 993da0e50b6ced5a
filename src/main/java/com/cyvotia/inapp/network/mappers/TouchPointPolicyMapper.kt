/*
 * Chooses the touch policy validator from the configuration response. A time-based policy carrying
 * a seconds value yields a TimeBasedTouchPolicyValidator with that many seconds. A time-based
 * policy without seconds, and any other policy, falls back to DefaultTouchPolicyValidator. Every
 * path returns a validator and logs its choice through Timber.
 */
package com.cyvotia.inapp.network.mappers

import com.cyvotia.core.network.ResponseMapper
import com.cyvotia.inapp.DefaultTouchPolicyValidator
import com.cyvotia.inapp.TimeBasedTouchPolicyValidator
import com.cyvotia.inapp.TouchPolicyValidator
import com.cyvotia.inapp.network.responses.InAppTouchPointPolicyResponse
import com.cyvotia.inapp.network.responses.TimeBasedTouchPointPolicyResponse
import timber.log.Timber

internal class TouchPointPolicyMapper(response: InAppTouchPointPolicyResponse?) :
        ResponseMapper<InAppTouchPointPolicyResponse, TouchPolicyValidator>(response) {

    override fun map(): TouchPolicyValidator {
        return when (mResponse) {
            is TimeBasedTouchPointPolicyResponse -> {
                // The value is converted to Int, so 60 gives TimeBasedTouchPolicyValidator(60).
                val seconds = mResponse.minSecondsBetweenInteractions?.toInt()

                if (seconds != null) {
                    Timber.d("Creating timebase touch policy with $seconds " +
                            "seconds between interactions")
                    TimeBasedTouchPolicyValidator(seconds)
                } else {
                    Timber.d("Failed getting number of seconds between interactions, " +
                            "will create default")
                    // Missing seconds lead to the default validator rather than failing the whole
                    // configuration.
                    DefaultTouchPolicyValidator
                }

            }
            else -> {
                // Reached by every response that is not time-based, not only by a missing policy.
                Timber.d("No touch policy supplied, will use Default")
                DefaultTouchPolicyValidator
            }
        }
    }
}
