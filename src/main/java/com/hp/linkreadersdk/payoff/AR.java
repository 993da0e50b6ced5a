/*
 * A payoff that names the aura to play by its id.
 */
package com.hp.linkreadersdk.payoff;

/**
 * An augmented-reality payoff: the aura (AR experience) to play.
 */
public interface AR extends Payoff {
    String getAuraId();
}
