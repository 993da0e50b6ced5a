/*
 * Immutable contact payoff that ContactPayoffParser builds from a vCard. It holds a name, job
 * title, company and note, plus lists of addresses, e-mail addresses and phone payoffs. Only the
 * trigger source can change later. The lists are stored as passed, not copied, so later changes to
 * them show through the getters.
 */
package com.hp.linkreadersdk.internal.payoffs;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Address;
import com.hp.linkreadersdk.payoff.Contact;
import com.hp.linkreadersdk.payoff.EmailAddress;
import com.hp.linkreadersdk.payoff.PhoneCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A contact to add (a vCard QR code or coin).
 */
public class ContactPayoff implements Contact {
    /**
     * Never null when built by ContactPayoffParser: it is either the formatted name or the given
     * and family names joined by a space.
     */
    private final String name;
    /**
     * Null when the vCard has no title; only its first title is used.
     */
    private final String jobTitle;
    /**
     * Null when the vCard has no organization value; only the first value is used.
     */
    private final String companyName;
    /**
     * Null when the vCard has no note; only its first note is used.
     */
    private final String note;
    private final List<Address> addresses;
    private final List<EmailAddress> emailAddresses;
    /**
     * Each entry is a PhoneCallPayoff that carries the same trigger source as this contact.
     */
    private final List<PhoneCall> telephones;
    private TriggerType source;

    public ContactPayoff(String name, String jobTitle, String companyName, String note, List<Address> addresses,
                         List<EmailAddress> emailAddresses, List<PhoneCall> telephones, TriggerType source) {
        this.name = name;
        this.jobTitle = jobTitle;
        this.companyName = companyName;
        this.note = note;
        this.addresses = addresses;
        this.emailAddresses = emailAddresses;
        this.telephones = telephones;
        this.source = source;
    }

    @Override public String getName() { return name; }
    @Override public String getJobTitle() { return jobTitle; }
    @Override public String getCompanyName() { return companyName; }
    @Override public String getNote() { return note; }
    @Override public List<Address> getAddresses() { return addresses; }
    @Override public List<EmailAddress> getEmailAddresses() { return emailAddresses; }
    @Override public List<PhoneCall> getTelephones() { return telephones; }
    @Override public PayoffType getPayoffType() { return PayoffType.CONTACT; }
    /**
     * A fresh empty map on each call; contacts carry no private data.
     */
    @Override public Map<String, Object> getPrivateData() { return new HashMap<>(); }
    @Override public TriggerType getSource() { return source; }
    @Override public void setSource(TriggerType source) { this.source = source; }
}
