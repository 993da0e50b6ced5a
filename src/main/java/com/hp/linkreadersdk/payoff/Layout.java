package com.hp.linkreadersdk.payoff;

import com.hp.linkreadersdk.coins.payoff.PayoffAction;
import com.hp.linkreadersdk.coins.payoff.PayoffDataContent;

import java.util.List;

/**
 * Interface for Layout.
 */
public interface Layout extends Payoff {

    /**
     * Gets the analytics id.
     * @return The analytics id.
     */
    String getAnalyticID();

    /**
     * Gets the label.
     * @return The label.
     */
    String getLabel();

    /**
     * Gets the version of the payoff.
     * @return The version of the payoff.
     */
    Number getVersion();

    /**
     * Gets the content of the payoff.
     * @return The content of the payoff.
     */
    PayoffDataContent getContent();

    /**
     * Gets the actions of the layout.
     * @return The actions of the layout.
     */
    List<PayoffAction> getActions();
}
