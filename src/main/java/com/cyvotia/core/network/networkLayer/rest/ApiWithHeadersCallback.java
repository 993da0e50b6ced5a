package com.cyvotia.core.network.networkLayer.rest;

import okhttp3.Headers;

/**
 * Implementations must accept null headers in onFailure when the request never got a response.
 */
public interface ApiWithHeadersCallback<T, S> {

    /**
     * Called by rest classes when operation is successful, containing response object as an argument.
     *
     * @param response the response object
     */
    void onSuccess(T response, Headers headers);

    /**
     * Called by rest classes when operation is failed, containing raw error as an argument.
     *
     * @param error the server or system error
     */
    void onFailure(SpecificError<S> error, Headers headers);
}
