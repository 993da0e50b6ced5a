package com.cyvotia.core.network.interfaces;

/**
 * Listener with separate result and error types; exactly one of the two methods is expected per
 * request.
 */
public interface RequestListener<T, S> {
    /**
     * Returned when request is successful
     *
     * @param response the response
     */
    void success(final T response);

    /**
     * Returned when the request was not successful.
     *
     * @param throwable the error
     */
    void error(final S throwable);
}
