/*
 * Turns the in-app configuration response into an InAppConfiguration and fills any gap with a
 * default, so every field is set. The touch policy is handed to TouchPointPolicyMapper, the
 * polling interval is converted to milliseconds, and the authorization type is chosen from the
 * response enum. map reads only mResponse and builds a new configuration on each call.
 */
package com.cyvotia.inapp.network.mappers

import com.cyvotia.core.network.ResponseMapper
import com.cyvotia.inapp.network.responses.AuthorizationTypeResponse
import com.cyvotia.inapp.network.responses.GetInAppConfigResponse
import java.util.concurrent.TimeUnit

internal class InAppConfigurationResponseMapper(response: GetInAppConfigResponse?) :
        ResponseMapper<GetInAppConfigResponse, InAppConfiguration>(response) {

    override fun map(): InAppConfiguration {
        val touchPolicyValidator = TouchPointPolicyMapper(mResponse.touchpointPolicy).map()
        // A missing flag counts as deactivated.
        val activated = mResponse.activated ?: false

        // The server sends the interval in seconds; the default is already in millis
        val messagesPollingIntervalMillis = mResponse.pollingInterval
                ?.let { TimeUnit.SECONDS.toMillis(it) }
                ?: DEFAULT_MESSAGES_POLLING_INTERVAL_MILLIS

        // Only Basic selects basic auth, with a new BasicAuthorizationType built on each call; a
        // missing value or any other value gives BearerAuthorizationType.
        val authorizationType = when(mResponse.authorizationType) {
            AuthorizationTypeResponse.Basic -> BasicAuthorizationType()
            else -> BearerAuthorizationType
        }

        return InAppConfiguration(activated,
                messagesPollingIntervalMillis,
                touchPolicyValidator,
                authorizationType)
    }

    companion object {
        /**
         * Five minutes, i.e. 300,000 ms, used when no interval is sent; a pollingInterval of 30
         * would instead become 30,000 ms.
         */
        val DEFAULT_MESSAGES_POLLING_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(5)
    }


}
