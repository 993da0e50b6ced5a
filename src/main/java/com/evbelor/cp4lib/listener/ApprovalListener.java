/*
 * One-method callback, usable as a lambda. check receives the frame bytes as an array.
 */
package com.evbelor.cp4lib.listener;

/** The two acknowledge bytes of a status frame; -1,-1 while the printer is busy. */
public interface ApprovalListener {
    void onApproval(byte[] check);
}
