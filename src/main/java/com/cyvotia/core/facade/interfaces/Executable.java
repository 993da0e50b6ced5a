/*
 * Its T and E are those of the RequestBuilder that built it, which fixes the listener's types.
 */
package com.cyvotia.core.facade.interfaces;

import com.cyvotia.core.network.interfaces.RequestListener;

/**
 * A built request; each call of {@link #execute} sends it once and answers the listener once.
 */
public interface Executable<T, E> {

    void execute(RequestListener<T, E> listener);
}
