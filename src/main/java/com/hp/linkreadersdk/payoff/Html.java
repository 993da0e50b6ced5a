package com.hp.linkreadersdk.payoff;

/**
 * Interface for an Html Payoff.
 */
public interface Html extends Payoff {

    /**
     * Gets the Base64 encoded html value for the payoff.
     * @return The Base64 encoded html value for the payoff.
     */
    String getBase64EncodedHtml();

    /**
     * Getter for the html host.
     * @return The html host.
     */
    String getHost();
}
