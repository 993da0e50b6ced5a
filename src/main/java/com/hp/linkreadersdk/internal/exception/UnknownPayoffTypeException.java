/*
 * Unchecked exception that carries, besides its message, the URL involved and a flag saying
 * whether the failure came from the network. Handlers can use the flag to tell the two cases
 * apart.
 */
package com.hp.linkreadersdk.internal.exception;

/**
 * The resolver answered with a payoff type the SDK does not know (thrown while reading the answer).
 */
public class UnknownPayoffTypeException extends RuntimeException {
    private final String url;
    private final boolean networkError;

    public UnknownPayoffTypeException(String message, String url, boolean networkError) {
        super(message);
        this.url = url;
        this.networkError = networkError;
    }

    public boolean isNetworkError() {
        return networkError;
    }

    public String getUrl() {
        return url;
    }
}
