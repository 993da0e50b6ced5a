/*
 * Public-package alias of the internal layout payoff. It adds no behaviour and only passes the
 * layout and the trigger source to the internal constructor.
 */
package com.hp.linkreadersdk.core.payoff;

import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Layout;

/**
 * A layout payoff (same as {@link com.hp.linkreadersdk.internal.payoff.LayoutPayoff}).
 */
public class LayoutPayoff extends com.hp.linkreadersdk.internal.payoff.LayoutPayoff {
    public LayoutPayoff(Layout layout, TriggerType source) {
        super(layout, source);
    }
}
