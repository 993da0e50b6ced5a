/*
 * Unchecked base exception for resolver results without a usable payoff, so methods that throw it
 * need not declare it.
 */
package com.hp.linkreadersdk.core.payoff;

/**
 * A resolver result has no usable payoff. Unchecked: the QR rich-payoff resolver lets it reach its caller.
 */
public class PayoffException extends RuntimeException {
    public PayoffException() {
    }

    public PayoffException(String message) {
        super(message);
    }
}
