package com.hp.linkreadersdk.core.payoff;

/**
 * A resolver result has no usable payoff.
 */
public class PayoffException extends Exception {
    public PayoffException() {
    }

    public PayoffException(String message) {
        super(message);
    }
}
