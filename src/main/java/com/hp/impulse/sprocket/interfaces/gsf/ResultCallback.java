package com.hp.impulse.sprocket.interfaces.gsf;

/**
 * A callback that receives either a result or an error.
 *
 * @param <T> the type parameter for onSuccess callbacks.
 */
public interface ResultCallback<T> {

    /** Called when the callback succeeds. */
    void onSuccess(T result);

    /** Called when the callback has an error. */
    void onError(Throwable error);
}
