/*
 * Holds string constants only, and the private constructor keeps the class from being
 * instantiated.
 */
package com.hp.impulse.sprocket.services.metar.payoff;

/**
 * The payoff types that a payoff page reports (PayoffFragment.getPayoffType), named as the
 * experiences name themselves in metrics.
 */
public final class PayoffConstants {
    /** The AR (magic frame) reveal of the AR SDK. */
    public static final String RENTATIX = "AURA";

    private PayoffConstants() {
    }
}
