/*
 * Immutable phone number and message for a text-message payoff, reported as PayoffType.SMS. Only
 * the trigger source can change after construction.
 */
package com.hp.linkreadersdk.core.payoff;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;

import java.util.HashMap;
import java.util.Map;

/**
 * A text message to send: number and message (an "SMSTO:" QR code).
 */
public class SmsPayoff implements Payoff {
    private final String phoneNumber;
    private final String message;
    private TriggerType source;

    public SmsPayoff(String phoneNumber, String message, TriggerType source) {
        this.phoneNumber = phoneNumber;
        this.message = message;
        this.source = source;
    }

    public String getPhoneNumber() { return phoneNumber; }
    public String getMessage() { return message; }

    @Override public PayoffType getPayoffType() { return PayoffType.SMS; }
    /**
     * Returns a new empty map on every call. This payoff carries no private data, and changes a
     * caller makes to the map are not kept.
     */
    @Override public Map<String, Object> getPrivateData() { return new HashMap<>(); }
    @Override public TriggerType getSource() { return source; }
    @Override public void setSource(TriggerType source) { this.source = source; }
}
