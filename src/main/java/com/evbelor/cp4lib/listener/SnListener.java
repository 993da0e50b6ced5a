/*
 * One-method callback, usable as a lambda, receiving the serial number as text.
 */
package com.evbelor.cp4lib.listener;

/** Answer to the serial-number query. */
public interface SnListener {
    void getSn(String sn);
}
