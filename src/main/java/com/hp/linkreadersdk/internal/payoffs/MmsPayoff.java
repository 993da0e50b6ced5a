/*
 * Marks a text-message payoff as MMS. It keeps the number, message and source handling of
 * SmsPayoff and only reports the MMS payoff type.
 */
package com.hp.linkreadersdk.internal.payoffs;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;

/**
 * A multimedia message to send (an "MMSTO:" QR code).
 */
public class MmsPayoff extends SmsPayoff {
    public MmsPayoff(String phoneNumber, String message, TriggerType source) {
        super(phoneNumber, message, source);
    }

    @Override
    public PayoffType getPayoffType() {
        return PayoffType.MMS;
    }
}
