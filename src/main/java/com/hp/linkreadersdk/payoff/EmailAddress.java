package com.hp.linkreadersdk.payoff;

import java.io.Serializable;

/**
 * Interface for a email item
 */
public interface EmailAddress extends Serializable {

    /**
     * Convenience constant for \"work\" email type.
     */
    String TYPE_WORK = "work";

    /**
     * Convenience constant for \"home\" email type.
     */
    String TYPE_HOME = "home";

    /**
     * Gets the email address.
     * @return The email address.
     */
    String getAddress();

    /**
     * Gets the type of the emails (Work or Home).
     * @return The type of the emails (Work or Home).
     */
    String getType();

    /**
     * Identifies this item as the preferred entry.
     * @return A boolean indicating if it is the preferred entry.
     */
    boolean isPrimary();

}
