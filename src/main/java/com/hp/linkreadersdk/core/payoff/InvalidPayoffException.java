/*
 * Unchecked exception, through PayoffException, with a fixed message for a resolver result that
 * fits no payoff kind.
 */
package com.hp.linkreadersdk.core.payoff;

/**
 * A resolver result matches no payoff kind (simple, rich, HTML, custom data).
 */
public class InvalidPayoffException extends PayoffException {
    public InvalidPayoffException() {
        super("resolver result holds no known payoff");
    }
}
