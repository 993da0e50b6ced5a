/*
 * Parses e-mail QR text in three forms, chosen by a case-insensitive prefix: a mailto URI, a
 * MATMSG record, or a bare address. Each form yields an address that must match ADDRESS after
 * trimming, otherwise a PayoffParseException is thrown.
 */
package com.hp.linkreadersdk.internal.payoffs;

import android.net.Uri;

import com.hp.linkreadersdk.payload.TriggerType;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Reads an e-mail QR text: "mailto:a@b?subject=..&body=..", "MATMSG:TO:a@b;SUB:..;BODY:..;;" or a
 * bare address.
 */
public class EmailPayoffParser {
    private static final Pattern ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    public EmailPayoff parse(String text) throws PayoffParseException {
        // The one-argument form always records the source as QRCODE.
        return parse(text, TriggerType.QRCODE);
    }

    public EmailPayoff parse(String text, TriggerType source) throws PayoffParseException {
        if (text == null) {
            throw new PayoffParseException("no e-mail");
        }
        String address;
        String subject = null;
        String body = null;
        String upper = text.toUpperCase(Locale.ENGLISH);
        if (upper.startsWith("MAILTO:")) {
            String ssp = text.substring("mailto:".length());
            int q = ssp.indexOf('?');
            Uri uri = Uri.parse(q >= 0 ? ssp.substring(q) : "");
            address = Uri.decode(q >= 0 ? ssp.substring(0, q) : ssp);
            subject = uri.getQueryParameter("subject");
            body = uri.getQueryParameter("body");
        } else if (upper.startsWith("MATMSG:")) {
            address = field(text, "TO:");
            subject = field(text, "SUB:");
            body = field(text, "BODY:");
        } else {
            address = text.trim();
        }
        if (address == null || !ADDRESS.matcher(address.trim()).matches()) {
            throw new PayoffParseException("invalid e-mail address: " + address);
        }
        return new EmailPayoff(address.trim(), subject, body, source);
    }

    private static String field(String text, String key) {
        // The key is searched in upper case so it matches in any case, but the value is cut from
        // the original text to keep its case. A missing key gives null, and a value with no
        // closing ';' runs to the end of the text.
        int start = text.toUpperCase(Locale.ENGLISH).indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = text.indexOf(';', start);
        return end < 0 ? text.substring(start) : text.substring(start, end);
    }
}
