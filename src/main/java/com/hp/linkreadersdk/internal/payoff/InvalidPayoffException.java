/*
 * Checked exception, as a PayoffParseException, for data recognised as a payoff kind but not
 * readable. The cause form keeps the underlying error.
 */
package com.hp.linkreadersdk.internal.payoff;

/**
 * The data is of a known kind but incomplete or malformed.
 */
public class InvalidPayoffException extends PayoffParseException {
    public InvalidPayoffException() {
    }

    public InvalidPayoffException(String message) {
        super(message);
    }

    public InvalidPayoffException(String message, Throwable cause) {
        super(message, cause);
    }
}
