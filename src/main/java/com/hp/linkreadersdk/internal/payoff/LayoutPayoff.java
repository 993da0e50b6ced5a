/*
 * Wraps a Layout as a Payoff of type LAYOUT. The layout is fixed at construction, while the
 * trigger source can be replaced later. The public alias in the core package extends this class
 * without changes.
 */
package com.hp.linkreadersdk.internal.payoff;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Layout;
import com.hp.linkreadersdk.payoff.Payoff;

import java.util.HashMap;
import java.util.Map;

/**
 * A layout payoff: the layout (content and actions) the payoff screen shows.
 */
public class LayoutPayoff implements Payoff {
    private final Layout layout;
    private TriggerType source;

    public LayoutPayoff(Layout layout, TriggerType source) {
        this.layout = layout;
        this.source = source;
    }

    public Layout getLayout() { return layout; }

    @Override public PayoffType getPayoffType() { return PayoffType.LAYOUT; }
    /**
     * Returns a fresh empty map on every call, so writes by callers are lost.
     */
    @Override public Map<String, Object> getPrivateData() { return new HashMap<>(); }
    @Override public TriggerType getSource() { return source; }
    @Override public void setSource(TriggerType source) { this.source = source; }
}
