package com.hp.linkreadersdk.payoff;

/**
 * An interface representing an object capable of reporting that
 * a payoff has been found in a detection session.
 */

public interface DetectionCallback {

    /***
     * Called when a new payoff has been found in a detection session.
     * @param payoff Desired payoff
     */
    void didFindPayoff(Payoff payoff);

    /**
     * Called when an error occurs during the detection session
     *
     * @param e Exception
     */
    void didFailWithError(Exception e);

}
