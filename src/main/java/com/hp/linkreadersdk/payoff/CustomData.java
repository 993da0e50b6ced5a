package com.hp.linkreadersdk.payoff;

import java.util.Map;

/**
 * Interface for the Payoff of URL data.
 */
public interface CustomData extends Payoff {

    /**
     * Gets the public url data.
     * @return The public url data.
     */
    String getPublicURL();

    /**
     * Gets the public data.
     * @return The public data.
     */
    Map<String, Object> getPublicData();

    /**
     * Gets the link version.
     * @return The link version.
     */
    String getVersion();

    /**
     * Literal that is a reserved key to represent the url.
     */
    String URL = "url";
}
