package com.cyvotia.core.network;

/**
 * Base of the mappers that turn a server response object into the SDK's own model.
 *
 * @param <R> the response type as received from the server (may be null)
 * @param <M> the model type produced
 */
public abstract class ResponseMapper<R, M> {

    protected final R mResponse;

    public ResponseMapper(R response) {
        mResponse = response;
    }

    public abstract M map();
}
