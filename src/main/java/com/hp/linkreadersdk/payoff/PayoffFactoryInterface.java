package com.hp.linkreadersdk.payoff;

import com.hp.linkreadersdk.internal.payoff.PayoffParseException2;
import com.hp.linkreadersdk.internal.payoff.PayoffParseException;
import com.hp.linkreadersdk.payload.TriggerType;

/**
 * Builds a Payoff from raw data and its trigger type. Either parse exception may be thrown.
 */
public interface PayoffFactoryInterface {

  Payoff payoffForData(Object data, TriggerType triggerType)
      throws PayoffParseException2, PayoffParseException;
}
