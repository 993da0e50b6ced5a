/*
 * Shared singleton that turns detected or resolved data into a payoff by the data's runtime type.
 * Strings go to PayoffParserFactory, rich payoffs are wrapped in a RichPayoff with the trigger
 * type, and anything else is rejected.
 */
package com.hp.linkreadersdk.internal.payoff;

import com.hp.linkreadersdk.coins.payoff.Payoff;
import com.hp.linkreadersdk.internal.payoffs.PayoffParserFactory;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.PayoffFactoryInterface;

import org.json.JSONException;

/**
 * Makes a payoff from detected or resolved data: the text of a QR code (link, vCard, vCalendar,
 * e-mail, SMS, telephone) or a resolved rich payoff.
 */
public class PayoffFactory implements PayoffFactoryInterface {
    private static final PayoffFactory INSTANCE = new PayoffFactory();

    public static PayoffFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public com.hp.linkreadersdk.payoff.Payoff payoffForData(Object data, TriggerType triggerType)
            throws UnsupportedTypeException, InvalidPayoffException {
        if (data instanceof String) {
            return PayoffParserFactory.getInstance().payoffForData((String) data, triggerType);
        }
        if (data instanceof Payoff.RichPayoff) {
            try {
                return new RichPayoff((Payoff.RichPayoff) data, triggerType);
            } catch (JSONException e) {
                // The JSON error is kept as the cause, so callers deal with one checked exception
                // type for unreadable data.
                throw new InvalidPayoffException("rich payoff not readable", e);
            }
        }
        // Also reached for null, since instanceof is false for null; the message then names null
        // instead of a class.
        throw new UnsupportedTypeException("no payoff for " + (data == null ? "null" : data.getClass().getName()));
    }
}
