/*
 * One-method callback. The flag lets a caller test for errors without checking the list's size.
 */
package com.evbelor.cp4lib.listener;

import com.evbelor.cp4lib.config.ErrorCode;

import java.util.ArrayList;

/** Errors decoded from a status frame; flag is 1 when the list is not empty, else 0. */
public interface ErrorListener {
    void onErrorV2(ArrayList<ErrorCode> errors, int flag);
}
