/*
 * A single completion callback, with failure reporting inherited from ErrorListener.
 */
package com.hp.impulselib.listener;

import com.hp.impulselib.ErrorListener;

/** Told when a library operation is done; failures come as an error code (root ErrorListener). */
public interface OperationListener extends ErrorListener {
    void onOperationComplete();
}
