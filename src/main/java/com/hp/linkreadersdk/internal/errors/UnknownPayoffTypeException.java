/*
 * Alias of the internal exception in the errors package, with the same constructor, passing the
 * message, URL and network-error flag straight through.
 */
package com.hp.linkreadersdk.internal.errors;

/**
 * The resolver answered with a payoff type the SDK does not know
 * (same as {@link com.hp.linkreadersdk.internal.exception.UnknownPayoffTypeException}).
 */
public class UnknownPayoffTypeException extends com.hp.linkreadersdk.internal.exception.UnknownPayoffTypeException {
    public UnknownPayoffTypeException(String message, String url, boolean networkError) {
        super(message, url, networkError);
    }
}
