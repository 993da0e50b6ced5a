/*
 * Decoded in-app settings, defaulting to activated with a polling interval of 0 and no policy or
 * authorization.
 */
package com.cyvotia.inapp.network.responses

internal data class GetInAppConfigResponse(
    val activated: Boolean? = true,
    val pollingInterval: Long? = 0L,
    val touchpointPolicy: InAppTouchPointPolicyResponse? = null,
    val authorizationType: AuthorizationTypeResponse? = null,
)
