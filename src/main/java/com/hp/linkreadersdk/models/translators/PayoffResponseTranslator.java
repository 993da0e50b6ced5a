/*
 * Turns the resolver's JSON reply into a PayoffResponse by taking its "payoff" string and handing
 * it to PayoffTranslator.
 */
package com.hp.linkreadersdk.models.translators;

import com.hp.linkreadersdk.models.payoffs.LppPayoff;
import com.hp.linkreadersdk.models.responses.PayoffResponse;
import com.hp.linkreadersdk.utils.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolver Response Translator
 *
 */
public class PayoffResponseTranslator {

    public static PayoffResponse getPayoffResponse(String resolverResponse) {
        PayoffResponse payoffResponse = new PayoffResponse();

        try {
            JSONObject jsonObject = new JSONObject(resolverResponse);
            String jsonPayoff = JSONHelper.getString(jsonObject, "payoff");

            payoffResponse.setLppPayoff((LppPayoff) PayoffTranslator.getPayoff(jsonPayoff));

        } catch (JSONException e) {
            // setLppPayoff is the last step in the try, so any JSONException means it never ran:
            // the error is only printed and the caller gets a response whose getLppPayoff returns
            // null.
            e.printStackTrace();
        }
        return payoffResponse;
    }

}
