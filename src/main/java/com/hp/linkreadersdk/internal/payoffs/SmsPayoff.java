/*
 * Places the core SmsPayoff in the internal payoffs package, where the QR parsers build it and
 * MmsPayoff extends it. It adds no behaviour.
 */
package com.hp.linkreadersdk.internal.payoffs;

import com.hp.linkreadersdk.payload.TriggerType;

/**
 * A text message to send, as the QR parsers make it (same as {@link com.hp.linkreadersdk.core.payoff.SmsPayoff}).
 */
public class SmsPayoff extends com.hp.linkreadersdk.core.payoff.SmsPayoff {
    public SmsPayoff(String phoneNumber, String message, TriggerType source) {
        super(phoneNumber, message, source);
    }
}
