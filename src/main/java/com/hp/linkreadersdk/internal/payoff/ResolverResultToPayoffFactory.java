/*
 * Turns a resolver result into a payoff by testing its kind in a fixed order: custom data first,
 * then a plain link, then a rich payoff. A rich payoff is handed on to the shared PayoffFactory
 * singleton. Anything that is not a ResolverResult, or that matches none of the three kinds, ends
 * in UnsupportedTypeException.
 */
package com.hp.linkreadersdk.internal.payoff;

import com.hp.linkreadersdk.coins.payoff.LRPayoff;
import com.hp.linkreadersdk.coins.payoff.ResolverResult;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.PayoffFactoryInterface;

import java.util.Map;

import javax.inject.Inject;

/**
 * Makes the payoff of a resolver result of the coins format: a link, a rich payoff or custom data.
 */
public class ResolverResultToPayoffFactory implements PayoffFactoryInterface {

    @Inject
    public ResolverResultToPayoffFactory() {
    }

    @Override
    public Payoff payoffForData(Object data, TriggerType triggerType) throws UnsupportedTypeException, InvalidPayoffException {
        // The type check comes first, so the cast below cannot fail.
        if (!(data instanceof ResolverResult)) {
            throw new UnsupportedTypeException("not a resolver result");
        }
        ResolverResult result = (ResolverResult) data;
        // The core InvalidPayoffException raised while reading the payoff is rewrapped as this
        // package's InvalidPayoffException, with the original kept as its cause.
        try {
            LRPayoff payoff = result.getPayoff();
            // Because this is an if/else chain, a result for which more than one test is true
            // takes the first matching branch.
            if (result.isCustomDataPayoff()) {
                Map<String, Object> customData = payoff.getData();
                return new CustomDataPayoff(customData, customData, triggerType, payoff.getVersion());
            } else if (result.isSimplePayoff()) {
                return new UrlPayoff(payoff.getURL(), triggerType);
            } else if (result.isRichPayoff()) {
                return PayoffFactory.getInstance().payoffForData(payoff.getLrRichPayoff(), triggerType);
            }
        } catch (com.hp.linkreadersdk.core.payoff.InvalidPayoffException e) {
            throw new InvalidPayoffException("resolver result without payoff", e);
        }
        // Reached only when none of the three kind tests holds.
        throw new UnsupportedTypeException("unsupported resolver result");
    }
}
