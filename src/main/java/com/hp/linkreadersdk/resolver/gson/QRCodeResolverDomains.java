/*
 * Gson model for two lists of domains read from the JSON keys resolver_domains and
 * stegasis_domains. A list stays null when its key is missing. The setters replace the reference
 * and do not copy.
 */
package com.hp.linkreadersdk.resolver.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QRCodeResolverDomains {

    @SerializedName("resolver_domains")
    @Expose
    private List<String> resolverDomains = null;
    @SerializedName("stegasis_domains")
    @Expose
    private List<String> stegasisDomains = null;

    public List<String> getResolverDomains() {
        return resolverDomains;
    }

    public void setResolverDomains(List<String> resolverDomains) {
        this.resolverDomains = resolverDomains;
    }

    public List<String> getStegasisDomains() {
        return stegasisDomains;
    }

    public void setStegasisDomains(List<String> stegasisDomains) {
        this.stegasisDomains = stegasisDomains;
    }
}
