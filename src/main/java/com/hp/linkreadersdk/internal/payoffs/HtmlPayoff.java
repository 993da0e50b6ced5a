/*
 * Immutable HTML payoff that holds a host and the page HTML as Base64 text; after construction
 * only the trigger source can change. Both values are stored as given and are not decoded or
 * checked here.
 */
package com.hp.linkreadersdk.internal.payoffs;

import com.hp.linkreadersdk.enums.PayoffType;
import com.hp.linkreadersdk.payload.TriggerType;
import com.hp.linkreadersdk.payoff.Html;

import java.util.HashMap;
import java.util.Map;

/**
 * A page to show: its HTML (Base64) and the host its links are relative to.
 */
public class HtmlPayoff implements Html {
    private final String host;
    /**
     * Base64 text of the page, returned unchanged by getBase64EncodedHtml.
     */
    private final String base64EncodedHtml;
    private TriggerType source;

    public HtmlPayoff(String host, String base64EncodedHtml, TriggerType source) {
        this.host = host;
        this.base64EncodedHtml = base64EncodedHtml;
        this.source = source;
    }

    @Override public String getBase64EncodedHtml() { return base64EncodedHtml; }
    @Override public String getHost() { return host; }
    @Override public PayoffType getPayoffType() { return PayoffType.HTML; }
    /**
     * A fresh empty map on each call; HTML payoffs carry no private data.
     */
    @Override public Map<String, Object> getPrivateData() { return new HashMap<>(); }
    @Override public TriggerType getSource() { return source; }
    @Override public void setSource(TriggerType source) { this.source = source; }
}
