/*
 * An authorization kind holding a reassignable BasicAuthModel that is null by default.
 */
package com.cyvotia.inapp.network.mappers

import com.cyvotia.authentication.model.BasicAuthModel

data class BasicAuthorizationType(
    var basicAuthModel: BasicAuthModel? = null
) : AuthorizationType()
