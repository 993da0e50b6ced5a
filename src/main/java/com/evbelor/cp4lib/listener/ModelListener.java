/*
 * One-method callback, usable as a lambda, receiving the model as text.
 */
package com.evbelor.cp4lib.listener;

/** Answer to the model query. */
public interface ModelListener {
    void getModel(String model);
}
