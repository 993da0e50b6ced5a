/*
 * Page payoff built from a host and base64 HTML that also keeps the resolver's version string. The
 * parent's third argument is passed as null.
 */
package com.hp.linkreadersdk.internal.payoff;

import com.hp.linkreadersdk.internal.payoffs.HtmlPayoff;

/**
 * The page payoff made from a resolved LPP HTML payoff.
 */
public class HtmlPayoffData extends HtmlPayoff {
    private final String version;

    public HtmlPayoffData(String version, String host, String base64EncodedHtml) {
        super(host, base64EncodedHtml, null);
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
