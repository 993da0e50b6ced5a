/*
 * Classifies scanned QR text and maps it to an Android Intent. The constructor trims the text and
 * decides by prefix whether it is a web address. intentForUri picks an action from the URI's
 * scheme, matched case-insensitively, and splits SMS and MATMSG texts into recipient, subject and
 * body extras.
 */
package com.talbemex.dms.imported.utils;

import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/**
 * Reads the text of a QR code: whether it is a web address, and the intent that opens it
 * (a web page, a phone call, an SMS, an e-mail, a map location, ...).
 */
public class QRCodeResolver {
    public final boolean isWebUri;
    protected final String mContent;

    public QRCodeResolver(String content) {
        // Null becomes empty, so mContent is never null and isWebUri is then false.
        mContent = content == null ? "" : content.trim();
        String lower = mContent.toLowerCase(Locale.US);
        isWebUri = lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("www.");
    }

    /**
     * An intent for a QR code's URI. SMSTO/SMS, MATMSG, TEL, MAILTO and GEO texts get their own
     * action and extras; anything else is viewed.
     */
    public static Intent intentForUri(Uri uri) {
        String text = uri.toString();
        String lower = text.toLowerCase(Locale.US);
        Intent intent;
        if (lower.startsWith("smsto:") || lower.startsWith("sms:") || lower.startsWith("mmsto:")) {
            // The text after the first colon is split at its next colon: "SMSTO:123:hi" gives
            // number "123" and body "hi", and with no second colon the whole rest is the number
            // and no body extra is added.
            String rest = text.substring(text.indexOf(':') + 1);
            String number = rest;
            String body = null;
            int sep = rest.indexOf(':');
            if (sep >= 0) {
                number = rest.substring(0, sep);
                body = rest.substring(sep + 1);
            }
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
            if (body != null) {
                intent.putExtra("sms_body", body);
            }
        } else if (lower.startsWith("tel:")) {
            intent = new Intent(Intent.ACTION_DIAL, uri);
        } else if (lower.startsWith("mailto:")) {
            intent = new Intent(Intent.ACTION_SENDTO, uri);
        } else if (lower.startsWith("matmsg:")) {
            String to = field(text, "TO:");
            // Without a TO: field the mail intent is still built, addressed to nobody.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
            String sub = field(text, "SUB:");
            String body = field(text, "BODY:");
            if (sub != null) intent.putExtra(Intent.EXTRA_SUBJECT, sub);
            if (body != null) intent.putExtra(Intent.EXTRA_TEXT, body);
        } else if (lower.startsWith("www.")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + text));
        } else {
            intent = new Intent(Intent.ACTION_VIEW, uri);
        }
        return intent;
    }

    private static String field(String text, String key) {
        // The key is found case-insensitively, but the value keeps its case and runs to the next
        // ';' or to the end: "MATMSG:TO:x;SUB:Hi;;" with key "SUB:" gives "Hi", and a missing key
        // gives null.
        int start = text.toUpperCase(Locale.US).indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        int end = text.indexOf(';', start);
        return end < 0 ? text.substring(start) : text.substring(start, end);
    }
}
