/*
 * Protocol exception with the fixed message "Message Timeout".
 */
package com.hp.impulselib.HPLPP.exception;

public class TimeoutException extends HPLPPException {
    public TimeoutException() {
        super("Message Timeout");
    }
}
