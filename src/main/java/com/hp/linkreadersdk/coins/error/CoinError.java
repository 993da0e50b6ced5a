/*
 * Defines a throwable family for coin action failures: static factories build network or
 * unexpected errors from either a payoff action or a plain string, and small event classes each
 * wrap one concrete error so it can be passed around as a value. The string form uses the string
 * as the whole message, while the payoff form embeds the action after a fixed prefix. Every
 * constructor is private, so new instances can only be created by code inside the enclosing class,
 * such as the factories.
 */
package com.hp.linkreadersdk.coins.error;

import com.hp.linkreadersdk.coins.payoff.PayoffAction;

public class CoinError extends Throwable {

    /**
     * The message becomes "Could not perform action for " followed by the action's string form.
     */
    public static CoinNetworkError coinNetworkError(PayoffAction payoffAction) {
        return new CoinNetworkError(payoffAction);
    }

    /**
     * The given string is used unchanged as the message.
     */
    public static CoinNetworkError coinNetworkError(String action) {
        return new CoinNetworkError(action);
    }

    public static CoinUnexpectedError coinUnexpectedError(String action) {
        return new CoinUnexpectedError(action);
    }

    public static CoinUnexpectedError coinUnexpectedError(PayoffAction payoffAction) {
        return new CoinUnexpectedError(payoffAction);
    }

    private CoinError(PayoffAction payoffAction) {
        super("Could not perform action for " + payoffAction);
    }

    private CoinError(String action) {
        super(action);
    }

    public static final class CoinNetworkError extends CoinError {
        private CoinNetworkError(PayoffAction action) {
            super(action);
        }

        private CoinNetworkError(String action) {
            super(action);
        }
    }

    public static final class CoinUnexpectedError extends CoinError {
        private CoinUnexpectedError(PayoffAction action) {
            super(action);
        }

        private CoinUnexpectedError(String action) {
            super(action);
        }
    }

    public static final class CoinNoTelephonyError extends CoinError {
        private CoinNoTelephonyError(PayoffAction action) {
            super(action);
        }

        private CoinNoTelephonyError(String action) {
            super(action);
        }

    }

    /**
     * Immutable holder of one network error; the unexpected and no-telephony events below follow
     * the same pattern.
     */
    public static class CoinNetworkErrorEvent {
        private final CoinNetworkError coinNetworkError;

        public CoinNetworkErrorEvent(CoinNetworkError coinNetworkError) {
            this.coinNetworkError = coinNetworkError;
        }

        public CoinNetworkError getCoinNetworkError() {
            return coinNetworkError;
        }
    }

    public static class CoinUnexpectedErrorEvent {
        private final CoinUnexpectedError coinUnexpectedError;

        public CoinUnexpectedErrorEvent(CoinUnexpectedError coinUnexpectedError) {
            this.coinUnexpectedError = coinUnexpectedError;
        }

        public CoinUnexpectedError getCoinUnexpectedError() {
            return coinUnexpectedError;
        }
    }

    public static class CoinNoTelephonyErrorEvent {
        private final CoinNoTelephonyError coinNoTelephonyError;

        public CoinNoTelephonyErrorEvent(CoinNoTelephonyError coinNoTelephonyError) {
            this.coinNoTelephonyError = coinNoTelephonyError;
        }

        public CoinNoTelephonyError getCoinNoTelephonyError() {
            return coinNoTelephonyError;
        }
    }
}
