/*
 * One-method callback, usable as a lambda, taking the acknowledgement result as an int.
 */
package com.evbelor.cp4lib.listener;

/** 0 when the printer acknowledged this phone's print request, 1 when another host holds it. */
public interface AuthorizationListener {
    void onAuthorize(int result);
}
