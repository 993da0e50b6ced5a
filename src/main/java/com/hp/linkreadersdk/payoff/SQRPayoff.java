/*
 * Exposes a settable trigger id plus a resolver URL, recipe and public key.
 */
package com.hp.linkreadersdk.payoff;

public interface SQRPayoff {
    void setTriggerId(String triggerId);

    String getTriggerId();

    String getSqrResolverUrl();

    String getRecipe();

    String getPublicKey();
}
