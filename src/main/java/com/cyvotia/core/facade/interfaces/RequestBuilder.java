package com.cyvotia.core.facade.interfaces;

/**
 * A step of the facade's builder chain that can be turned into a request ready to run.
 * Nothing is sent until the built {@link Executable} runs.
 *
 * @param <T> the result type handed to the listener on success
 * @param <E> the error type handed to the listener on failure
 */
public interface RequestBuilder<T, E> {

    /**
     * @return the request; run it with {@link Executable#execute}
     */
    Executable<T, E> build();
}
