/*
 * Builds ACTION_DIAL intents, either from a bare phone number turned into a tel: URI or from QR
 * code text used directly as the URI. Both add FLAG_ACTIVITY_NEW_TASK, which Android needs to
 * start an activity from a non-Activity context.
 */
package com.hp.linkreadersdk.resolver.factories;

import android.content.Intent;
import android.net.Uri;

import javax.inject.Inject;

/**
 * A factory to create phone intents
 */
public class PhoneIntentFactory {

    @Inject
    public PhoneIntentFactory() {
    }

    public Intent createPhoneIntent(String phoneNumber) {
        Intent sendIntent = new Intent(Intent.ACTION_DIAL);
        sendIntent.setType("text/plain");
        // Trims, then encodes, so " 555 1234 " becomes "tel:555%201234". Characters such as '#'
        // are escaped and cannot cut the URI short.
        sendIntent.setData(Uri.parse("tel:" + Uri.encode(phoneNumber.trim())));
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return sendIntent;
    }

    public Intent createPhoneIntentFromQRCode(String qrCode) {
        Intent sendIntent = new Intent(Intent.ACTION_DIAL);
        sendIntent.setType("text/plain");
        // The whole trimmed QR text becomes the data URI, for example "tel:5551234". It is neither
        // checked nor encoded.
        sendIntent.setData(Uri.parse(qrCode.trim()));
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return sendIntent;
    }



}
