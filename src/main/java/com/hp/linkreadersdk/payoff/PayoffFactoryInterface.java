package com.hp.linkreadersdk.payoff;

import com.hp.linkreadersdk.internal.payoff.UnsupportedPayoffException;
import com.hp.linkreadersdk.internal.payoff.PayoffParseException;
import com.hp.linkreadersdk.payload.TriggerType;

/**
 * Builds a Payoff from raw data and its trigger type. Throws when the data is of an unsupported kind or cannot be read.
 */
public interface PayoffFactoryInterface {

  Payoff payoffForData(Object data, TriggerType triggerType)
      throws UnsupportedPayoffException, PayoffParseException;
}
