/*
 * Immutable e-mail payoff built by EmailPayoffParser; after construction only the trigger source
 * can change. The parser has already checked and trimmed the address. The subject and body are
 * null when the QR text gave none.
 */
package com.hp.linkreadersdk.internal.payoffs;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Email;

import java.util.HashMap;
import java.util.Map;

/**
 * An e-mail to write: address, subject and body (a "mailto:" or "MATMSG:" QR code).
 */
public class EmailPayoff implements Email {
    private final String emailAddress;
    private final String subject;
    private final String body;
    private TriggerType source;

    public EmailPayoff(String emailAddress, String subject, String body, TriggerType source) {
        this.emailAddress = emailAddress;
        this.subject = subject;
        this.body = body;
        this.source = source;
    }

    @Override public String getEmailAddress() { return emailAddress; }
    @Override public String getSubject() { return subject; }
    @Override public String getBody() { return body; }
    @Override public PayoffType getPayoffType() { return PayoffType.EMAIL; }
    /**
     * A fresh empty map on each call; e-mails carry no private data.
     */
    @Override public Map<String, Object> getPrivateData() { return new HashMap<>(); }
    @Override public TriggerType getSource() { return source; }
    @Override public void setSource(TriggerType source) { this.source = source; }
}
