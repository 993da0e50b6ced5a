/*
 * A payoff with a label and a list of actions, plus an action count and a layout version.
 */
package com.hp.linkreadersdk.payoff;

import com.hp.linkreadersdk.coins.payoff.PayoffAction;

import java.util.List;

public interface RichPayoff extends Payoff {
    String getLabel();

    List<PayoffAction> getActions();

    int getActionsCount();

    int getLayoutVersion();
}
