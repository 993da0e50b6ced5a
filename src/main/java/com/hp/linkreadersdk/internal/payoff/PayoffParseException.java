/*
 * Checked base exception for payoff data that cannot be read. Its subclass InvalidPayoffException
 * covers data of a known kind that is still unreadable.
 */
package com.hp.linkreadersdk.internal.payoff;

/**
 * Data could not be read as a payoff.
 */
public class PayoffParseException extends Exception {
    public PayoffParseException() {
    }

    public PayoffParseException(String message) {
        super(message);
    }

    public PayoffParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
