package com.hp.linkreadersdk.internal.payoff;

/**
 * Data is of a kind no payoff is made from.
 */
public class PayoffParseException2 extends Exception {
    public PayoffParseException2() {
    }

    public PayoffParseException2(String message) {
        super(message);
    }
}
