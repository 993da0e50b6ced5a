/*
 * A stateless authorization kind, kept as one shared object because it holds no data.
 */
package com.cyvotia.inapp.network.mappers

object BearerAuthorizationType : AuthorizationType()
