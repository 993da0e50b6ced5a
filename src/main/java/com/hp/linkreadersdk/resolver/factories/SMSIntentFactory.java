/*
 * Builds SMS intents in three ways. Payoff action data and an SmsPayoff each become ACTION_SENDTO
 * with an "smsto:" URI and an "sms_body" extra. A raw QR code string goes to
 * QRCodeResolver.intentForUri, which chooses the intent. The overloads share only the string
 * constants.
 */
package com.hp.linkreadersdk.resolver.factories;

import android.content.Intent;
import android.net.Uri;

import com.talbemex.dms.imported.utils.QRCodeResolver;
import com.hp.linkreadersdk.core.payoff.SmsPayoff;
import com.hp.linkreadersdk.coins.payoff.PayoffAction;

import javax.inject.Inject;

/**
 * A factory to create intents representing sms messages over text/plain and CoIns
 */
public class SMSIntentFactory {

    private static String SMS_TO = "smsto:";
    private static String SMS_TYPE = "vnd.android-dir/mms-sms";
    private static String SMS_BODY = "sms_body";
    private static String ADDRESS = "address";

    @Inject
    public SMSIntentFactory() {
    }

    public Intent createSMSSendIntent(PayoffAction.ActionData action) {

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        // The number is joined to the prefix without encoding, so "555 1234" becomes "smsto:555
        // 1234" before Uri.parse.
        sendIntent.setData(Uri.parse(SMS_TO + action.getNumber()));
        sendIntent.putExtra(SMS_BODY, action.getText());
        return sendIntent;

    }

    public Intent createSMSSendIntent(SmsPayoff payoff) {

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse(SMS_TO + payoff.getPhoneNumber()));
        sendIntent.putExtra(SMS_BODY, payoff.getMessage());
        return sendIntent;
    }

    public Intent createSMSSendIntent(String qrCode) {

        Intent uriIntent = new Intent(Intent.ACTION_VIEW);
        // The resolver builds the intent from the parsed QR URI. NEW_TASK is then added so the
        // intent can start from a non-Activity context.
        Intent intent = QRCodeResolver.intentForUri(Uri.parse(qrCode));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
