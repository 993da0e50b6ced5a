package com.hp.linkreadersdk.internal.payoffs;

/**
 * A payoff handed to the payoff screen (same as {@link com.hp.linkreadersdk.internal.payoff.ParcelablePayoff}).
 */
public interface ParcelablePayoff extends com.hp.linkreadersdk.internal.payoff.ParcelablePayoff {
}
