/*
 * An ApiServerCallback that passes null as the first base-constructor argument and turns both
 * success and failure notifications into no-ops.
 */
package com.cyvotia.core.network.networkLayer.rest.utils

import com.cyvotia.core.network.networkLayer.rest.ApiServerCallback
import com.cyvotia.core.network.networkLayer.rest.SpecificError
import retrofit2.Response
import retrofit2.Retrofit

open class CoroutineApiServerCallback<T, S>(retrofit: Retrofit) : ApiServerCallback<T, S>(null, retrofit) {
    /**
     * Success is ignored here, so results must be taken from the call by other means.
     */
    override fun notifySuccess(response: Response<T>) {
        // Do nothing
    }

    override fun notifyFailure(specificError: SpecificError<S?>?) {
        // Do nothing
    }

}
