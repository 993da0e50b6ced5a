/*
 * Checked subclass of UnsupportedPayoffException for data whose Java type a factory cannot handle
 * at all, as ResolverResultToPayoffFactory throws.
 */
package com.hp.linkreadersdk.internal.payoff;

/**
 * The data is of a kind the SDK makes no payoff from.
 */
public class UnsupportedTypeException extends UnsupportedPayoffException {
    public UnsupportedTypeException() {
    }

    public UnsupportedTypeException(String message) {
        super(message);
    }
}
