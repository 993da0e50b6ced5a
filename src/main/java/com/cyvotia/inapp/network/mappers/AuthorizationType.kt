/*
 * A sealed base, so a when over authorization kinds can be exhaustive.
 */
package com.cyvotia.inapp.network.mappers

sealed class AuthorizationType
