/*
 * Immutable holder that pairs a failure's cause with a connectivity flag, both fixed at
 * construction, so handlers can tell offline failures from others.
 */
package com.hp.linkreadersdk.coins.payoff.resolving;

public class NetworkError {
    private final Throwable exception;
    private final boolean isConnectedToInternet;

    public NetworkError(Throwable exception, boolean isConnectedToInternet) {
        this.exception = exception;
        this.isConnectedToInternet = isConnectedToInternet;
    }

    public Throwable getException() {
        return exception;
    }

    public boolean isConnectedToInternet() {
        return isConnectedToInternet;
    }
}
