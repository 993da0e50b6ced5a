/*
 * Reads an HTML payoff's host, base64-encoded HTML and version from a JSON string into the
 * LppHtmlPayoff fields. It also provides the Payoff view: type HTML, no private data and a
 * settable trigger source.
 */
package com.hp.linkreadersdk.internal.payoff;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.models.payoffs.LppHtmlPayoff;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Payoff;
import com.hp.linkreadersdk.utils.JSONHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An HTML payoff read from the resolver's JSON ({"type": "HTML", "host", "base64EncodedHtml", "version"}).
 */
public class HtmlPayoff extends LppHtmlPayoff implements Payoff {
    private TriggerType source;

    /**
     * parse fills this instance and returns it for chaining. The trigger source is left as it was,
     * and the HTML stays base64-encoded.
     */
    public HtmlPayoff parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        setHost(JSONHelper.getString(o, Keys.HOST));
        setBase64EncodedHtml(JSONHelper.getString(o, Keys.ENCODEDHTML));
        setVersion(JSONHelper.getString(o, Keys.VERSION));
        return this;
    }

    @Override public PayoffType getPayoffType() { return PayoffType.HTML; }
    @Override public Map<String, Object> getPrivateData() { return new HashMap<>(); }
    @Override public TriggerType getSource() { return source; }
    @Override public void setSource(TriggerType source) { this.source = source; }
}
