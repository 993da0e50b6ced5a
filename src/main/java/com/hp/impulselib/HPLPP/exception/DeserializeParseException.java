/*
 * Signals a parse failure during deserialization, with unknown error state.
 */
package com.hp.impulselib.HPLPP.exception;

public class DeserializeParseException extends HPLPPException {
    public DeserializeParseException(String message) {
        super(message);
    }
}
