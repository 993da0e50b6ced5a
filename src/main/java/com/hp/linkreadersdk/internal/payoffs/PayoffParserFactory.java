/*
 * Chooses a payoff for a scanned QR text by its prefix, compared without regard to case after
 * trimming. It hands vCard, vCalendar and e-mail texts to their parsers and builds SMS/MMS, phone
 * and URL payoffs itself. The single shared instance keeps no state between calls. Empty input, or
 * a message or call without a number, raises PayoffParseException; text with no known prefix
 * raises UnsupportedTypeException.
 */
package com.hp.linkreadersdk.internal.payoffs;

import com.hp.linkreadersdk.internal.payoff.UnsupportedTypeException;
import com.hp.linkreadersdk.internal.payoff.UrlPayoff;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;

import java.util.Locale;

/**
 * Makes the payoff of a QR text that needs no resolver: vCard, vCalendar, e-mail, SMS/MMS,
 * telephone or web link.
 */
public class PayoffParserFactory {
    private static final PayoffParserFactory INSTANCE = new PayoffParserFactory();

    public static PayoffParserFactory getInstance() {
        return INSTANCE;
    }

    public Payoff payoffForData(String data, TriggerType source) throws PayoffParseException, UnsupportedTypeException {
        if (data == null || data.trim().isEmpty()) {
            throw new PayoffParseException("empty data");
        }
        String text = data.trim();
        // Locale.ENGLISH keeps the uppercasing the same on every device, so prefixes such as
        // mailto: still match where the default locale maps i to a dotted capital.
        String upper = text.toUpperCase(Locale.ENGLISH);
        if (upper.startsWith("BEGIN:VCARD")) {
            return new ContactPayoffParser().parse(text, source);
        }
        if (upper.startsWith("BEGIN:VCALENDAR") || upper.startsWith("BEGIN:VEVENT")) {
            return new CalendarPayoffParser().parse(text, source);
        }
        if (upper.startsWith("MAILTO:") || upper.startsWith("MATMSG:")) {
            return new EmailPayoffParser().parse(text, source);
        }
        if (upper.startsWith("SMSTO:") || upper.startsWith("SMS:") || upper.startsWith("MMSTO:") || upper.startsWith("MMS:")) {
            // Cuts after the first colon, then splits at the next colon into number and message.
            // For example, SMSTO:555123:Hi gives number 555123 and message Hi, and SMS:555123
            // gives an empty message. Later colons stay in the message.
            String rest = text.substring(text.indexOf(':') + 1);
            int sep = rest.indexOf(':');
            String number = sep >= 0 ? rest.substring(0, sep) : rest;
            String message = sep >= 0 ? rest.substring(sep + 1) : "";
            if (number.isEmpty()) {
                throw new PayoffParseException("message without a number");
            }
            // MMSTO: and MMS: both start with MMS, so this one test picks the MMS payoff for
            // either form.
            return upper.startsWith("MMS") ? new MmsPayoff(number, message, source) : new SmsPayoff(number, message, source);
        }
        if (upper.startsWith("TEL:")) {
            String number = text.substring(4).trim();
            if (number.isEmpty()) {
                throw new PayoffParseException("telephone without a number");
            }
            return new PhoneCallPayoff(number, null, source);
        }
        if (upper.startsWith("URLTO:")) {
            // Drops the six-character URLTO: prefix and passes the rest on without trimming it
            // again.
            return new UrlPayoff(text.substring(6), source);
        }
        if (upper.startsWith("HTTP://") || upper.startsWith("HTTPS://")) {
            return new UrlPayoff(text, source);
        }
        if (upper.startsWith("WWW.")) {
            return new UrlPayoff("http://" + text, source);
        }
        throw new UnsupportedTypeException("no payoff for: " + text);
    }
}
