/*
 * Holds the mapped in-app settings: on/off flag, polling interval in milliseconds, touch policy
 * validator and authorization type.
 */
package com.cyvotia.inapp.network.mappers

import com.cyvotia.inapp.TouchPolicyValidator

internal data class InAppConfiguration(val activated: Boolean,
                              val messagesPollingIntervalMillis: Long,
                              val touchPolicyValidator: TouchPolicyValidator,
                              val authorizationType: AuthorizationType)
