package com.hp.linkreadersdk.richpayoff.model;

import com.hp.linkreadersdk.coins.payoff.Payoff;

/**
 * The rich payoff field of a resolver result (LRPayoff), read by Gson; same type as
 * {@link Payoff.RichPayoff}.
 */
public class RichPayoff extends Payoff.RichPayoff {
}
