/*
 * Holds a secure-QR payoff. parse copies four string fields from the JSON into the LppSQRPayoff
 * fields and returns the same instance, so calls can be chained. The trigger source is kept in its
 * own field and set only through setSource. The payoff type is always SQR.
 */
package com.hp.linkreadersdk.internal.payoff;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.models.payoffs.LppSQRPayoff;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.payoff.SQRPayoff;
import com.hp.linkreadersdk.utils.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A secure-QR payoff read from the resolver's JSON
 * ({"type": "sqr", "publicKey", "recipe", "sqrResolverUrl", "version"}).
 */
public class SqrPayoffTranslator extends LppSQRPayoff implements Payoff, SQRPayoff {
    private TriggerType source;

    public SqrPayoffTranslator parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // No field is checked for presence here; whatever JSONHelper.getString yields for a
        // missing key is stored as it is.
        setPublicKey(JSONHelper.getString(o, "publicKey"));
        setRecipe(JSONHelper.getString(o, "recipe"));
        setSqrResolverUrl(JSONHelper.getString(o, "sqrResolverUrl"));
        setVersion(JSONHelper.getString(o, "version"));
        return this;
    }

    @Override public PayoffType getPayoffType() { return PayoffType.SQR; }
    /**
     * A new empty map is returned on each call, so changes a caller makes to it never reach this
     * payoff.
     */
    @Override public Map<String, Object> getPrivateData() { return new HashMap<>(); }
    @Override public TriggerType getSource() { return source; }
    @Override public void setSource(TriggerType source) { this.source = source; }
}
