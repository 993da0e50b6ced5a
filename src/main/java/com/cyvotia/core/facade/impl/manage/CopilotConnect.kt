/*
 * Exposes the app, auth, user and thing access objects from a ConnectAccessFactory as public
 * fields, read once when a subclass constructs it. The token provider is not copied out: it is
 * read from the factory's container on every access.
 */
package com.cyvotia.core.facade.impl.manage

import com.cyvotia.authentication.interfaces.TokenProvider
import com.cyvotia.core.TokenProviderContainer
import com.cyvotia.core.facade.interfaces.AppAccess
import com.cyvotia.core.facade.interfaces.AuthAccess
import com.cyvotia.core.facade.interfaces.ThingAccess
import com.cyvotia.core.facade.interfaces.UserAccess

abstract class CopilotConnect(accessFactory: ConnectAccessFactory) {

    @JvmField val App: AppAccess = accessFactory.appAccess
    @JvmField val Auth: AuthAccess = accessFactory.authAccess
    @JvmField val User: UserAccess = accessFactory.userAccess
    @JvmField val Thing: ThingAccess = accessFactory.thingAccess
    private val mTokenProviderContainer: TokenProviderContainer = accessFactory.tokenProviderContainer

    /**
     * Each read asks the container again, so callers get whatever provider it holds at that
     * moment.
     */
    val authTokenProvider: TokenProvider
        get() = mTokenProviderContainer.tokenProvider

    interface ConnectAccessFactory {
        val authAccess: AuthAccess
        val appAccess: AppAccess
        val tokenProviderContainer: TokenProviderContainer
        val userAccess: UserAccess
        val thingAccess: ThingAccess
    }
}
