/*
 * One-method callback, so a lambda can receive the remaining count.
 */
package com.evbelor.cp4lib.listener;

/** Number of print authorizations the printer has left. */
public interface AuthCountListener {
    void onCount(int count);
}
