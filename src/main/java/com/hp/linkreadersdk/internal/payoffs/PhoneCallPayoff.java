/*
 * Holds a number to call, its optional type labels and the trigger it came from. The number and
 * labels are fixed at construction, and setSource can change the source afterwards.
 */
package com.hp.linkreadersdk.internal.payoffs;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.PhoneCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A number to call (a "TEL:" QR code, or a telephone of a contact).
 */
public class PhoneCallPayoff implements PhoneCall {
    private final String phoneNumber;
    private final List<String> types;
    private TriggerType source;

    public PhoneCallPayoff(String phoneNumber, List<String> types, TriggerType source) {
        this.phoneNumber = phoneNumber;
        // A null type list becomes an empty list, so getTypes never returns null.
        this.types = types != null ? types : new ArrayList<String>();
        this.source = source;
    }

    @Override public String getPhoneNumber() { return phoneNumber; }
    @Override public List<String> getTypes() { return types; }
    @Override public PayoffType getPayoffType() { return PayoffType.PHONECALL; }
    /**
     * Returns a new empty map on each call; the payoff keeps no private data.
     */
    @Override public Map<String, Object> getPrivateData() { return new HashMap<>(); }
    @Override public TriggerType getSource() { return source; }
    @Override public void setSource(TriggerType source) { this.source = source; }
}
