/*
 * Common interface through which each payoff reports its LppPayoffType, sharing the PAYOFF key
 * string.
 */
package com.hp.linkreadersdk.models.payoffs;

import com.hp.linkreadersdk.models.enums.LppPayoffType;

public interface LppPayoff {

    String PAYOFF = "payoff";

    LppPayoffType getLppPayoffType();
}
