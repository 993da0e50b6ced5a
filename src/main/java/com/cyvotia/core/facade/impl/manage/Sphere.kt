/*
 * Exposes the app, auth, user and thing access objects from a SphereFactory as public fields, read
 * once when a subclass constructs it. It has the same shape as CopilotConnect, but User is typed
 * as SphereUserAccess.
 */
package com.cyvotia.core.facade.impl.manage

import com.cyvotia.authentication.interfaces.TokenProvider
import com.cyvotia.core.TokenProviderContainer
import com.cyvotia.core.facade.interfaces.AppAccess
import com.cyvotia.core.facade.interfaces.AuthAccess
import com.cyvotia.core.facade.interfaces.SphereUserAccess
import com.cyvotia.core.facade.interfaces.ThingAccess

abstract class Sphere(accessFactory: SphereFactory) {

    @JvmField val App: AppAccess = accessFactory.appAccess
    @JvmField val Auth: AuthAccess = accessFactory.authAccess
    /**
     * This is the one field whose type differs from CopilotConnect, so code using Sphere.User can
     * reach SphereUserAccess members.
     */
    @JvmField val User: SphereUserAccess = accessFactory.userAccess
    @JvmField val Thing: ThingAccess = accessFactory.thingAccess
    private val mTokenProviderContainer: TokenProviderContainer = accessFactory.tokenProviderContainer

    /**
     * The provider is re-read from the container on every access, not cached at construction.
     */
    val authTokenProvider: TokenProvider
        get() = mTokenProviderContainer.tokenProvider

    interface SphereFactory {
        val authAccess: AuthAccess
        val appAccess: AppAccess
        val tokenProviderContainer: TokenProviderContainer
        val userAccess: SphereUserAccess
        val thingAccess: ThingAccess
    }
}
