package com.cyvotia.core.network.networkLayer.rest;

/**
 * A base API callback abstraction to allow simple mocks and alternate implementations
 * provided from over sampleapp layers to encapsulate and handle async operations.
 */
public interface ApiCallback<T, S> {

    /**
     * Called by rest classes when operation is successful, containing response object as an argument.
     *
     * @param response the response object
     */
    void onSuccess(T response);

    /**
     * Called by rest classes when operation is failed, containing raw error as an argument.
     *
     * @param error the server or system error
     */
    void onFailure(SpecificError<S> error);
}
