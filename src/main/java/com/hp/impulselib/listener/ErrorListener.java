/*
 * Single-method callback through which a SprocketException is handed to a listener.
 */
package com.hp.impulselib.listener;

import com.hp.impulselib.exception.SprocketException;

public interface ErrorListener {
    @SuppressWarnings("unused")
    void onError(SprocketException e);
}
