package com.hp.linkreadersdk.payoff;

/**
 * Interface for a location
 */
public interface Location extends Payoff {
    /**
     * Coordinates of the location payoff, in the units the payoff data provides.
     */
    double getLatitude();

    double getLongitude();

    double getAltitude();
}
