/*
 * Turns a payoff JSON string into a Payoff by choosing a parser: an explicit type field picks the
 * HTML, AR or SQR parser, and without one the presence of a richPayoff, URL or privateData key
 * decides. Each chosen parser is handed the original string, not the parsed JSONObject, so the
 * JSON is parsed twice. Malformed JSON or an unmatched kind yields null rather than an exception.
 */
package com.hp.linkreadersdk.models.translators;

import com.hp.linkreadersdk.internal.payoff.ArPayoffTranslator;
import com.hp.linkreadersdk.internal.payoff.HtmlPayoff;
import com.hp.linkreadersdk.internal.payoff.PrivateDataPayoffTranslator;
import com.hp.linkreadersdk.internal.payoff.RichPayoff;
import com.hp.linkreadersdk.internal.payoff.SqrPayoffTranslator;
import com.hp.linkreadersdk.internal.payoff.UrlPayoffTranslator;
import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.utils.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PayoffTranslator {

    public static Payoff getPayoff(String json) {
        try {
            JSONObject payoffNode = new JSONObject(json);

            String type = JSONHelper.getString(payoffNode, "type");

            Payoff payoff = null;

            if (type != null) {
                PayoffType payoffType = PayoffType.getPayoffTypeFromString(type);

                // Any PayoffType other than HTML, AR or SQR falls to default and leaves payoff
                // null.
                switch (payoffType) {
                    case HTML:
                        payoff = new HtmlPayoff().parse(json);
                        break;
                    case AR:
                        payoff = new ArPayoffTranslator().parse(json);
                        break;
                    case SQR:
                        payoff = new SqrPayoffTranslator().parse(json);
                        break;
                    default:
                        break;
                }

            } else {
                // Without an explicit type, the payoff kind is inferred from the keys present
                if (JSONHelper.getString(payoffNode, "richPayoff") != null) {
                    // richPayoff is checked first, so an object with both richPayoff and URL keys
                    // is parsed as a RichPayoff.
                    payoff = new RichPayoff().parse(json);
                } else {
                    if (JSONHelper.getString(payoffNode, "URL") != null) {
                        payoff = new UrlPayoffTranslator().parse(json);
                    } else if (JSONHelper.getString(payoffNode, "privateData") != null) {
                        payoff = new PrivateDataPayoffTranslator().parse(json);
                    }
                }
            }

            return payoff;
        } catch (JSONException e) {
            // The parse error is only printed; callers see the null returned below and must handle
            // it.
            e.printStackTrace();
        }
        return null;
    }


}
