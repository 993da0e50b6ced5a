/*
 * One-method callback, so a lambda can serve as the listener.
 */
package com.evbelor.cp4lib.listener;

/** Answer to the active-status query: whether this phone is the printer's active host. */
public interface ActiveListener {
    void getActive(boolean active);
}
