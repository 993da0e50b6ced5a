/*
 * One-method callback. The int is compared against Constant values to tell job states apart.
 */
package com.evbelor.cp4lib.listener;

/** Print job state, one of Constant.PR_*. */
public interface PrintListener {
    void onPrintStatus(int status);
}
