/*
 * Checked exception for data from which no payoff can be made; UnsupportedTypeException is its
 * narrower subclass.
 */
package com.hp.linkreadersdk.internal.payoff;

/**
 * Data is of a kind no payoff is made from.
 */
public class UnsupportedPayoffException extends Exception {
    public UnsupportedPayoffException() {
    }

    public UnsupportedPayoffException(String message) {
        super(message);
    }
}
