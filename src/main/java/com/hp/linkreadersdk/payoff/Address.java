package com.hp.linkreadersdk.payoff;

import java.io.Serializable;
import java.util.List;

/**
 * The interface for addresses.
 */
public interface Address extends Serializable {

    /**
     * Convenience constant for \"work\" Address type.
     */
    String TYPE_WORK = "work";

    /**
     * Convenience constant for \"home\" Address type.
     */
    String TYPE_HOME = "home";

    /**
     * Gets the address string value.
     * @return The address string value.
     */
    String getAddress();

    /**
     * Gets the address types (e.g. \"work\" or \"home\").
     * @return List of address types.
     */
    List<String> getTypes();

    /**
     * Identifies this item as the preferred entry.
     * @return True if the address is the preferred one.
     */
    boolean isPrimary();
}
