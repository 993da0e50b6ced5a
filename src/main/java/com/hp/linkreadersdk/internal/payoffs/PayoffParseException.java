/*
 * Failure raised by the QR text parsers, with a message and an optional cause. Code that catches
 * InvalidPayoffException also catches it.
 */
package com.hp.linkreadersdk.internal.payoffs;

/**
 * A QR text (vCard, vCalendar, e-mail, SMS, ...) could not be read as its payoff.
 */
public class PayoffParseException extends com.hp.linkreadersdk.internal.payoff.InvalidPayoffException {
    public PayoffParseException(String message) {
        super(message);
    }

    public PayoffParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
