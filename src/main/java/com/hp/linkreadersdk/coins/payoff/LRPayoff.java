/*
 * Holds a scanned payoff as mapped by Gson, with its URL, version, type, public key, recipe,
 * resolver URL and private data map, plus settable fields for the prototype flag, redirect and
 * attached rich payoff. Getters trim some string values and unwrap a nested data map from the
 * private data. Equality and hashing consider only the URL and the rich payoff.
 */
package com.hp.linkreadersdk.coins.payoff;

import com.google.gson.annotations.SerializedName;
import com.hp.linkreadersdk.richpayoff.model.RichPayoff;

import java.util.Map;

public class LRPayoff {

    /**
     * Group 2 captures the characters that follow one of several YouTube URL forms, stopping at
     * the first #, & or ?; for example ".../watch?v=abc&t=1" gives "abc".
     */
    public static final String YOUTUBE_MATCHER_REGEX = "^.*(youtu.be\\/|youtube.com\\/v\\/|youtube.com\\/.*u\\/\\w\\/|youtube.com\\/embed\\/|youtube.com\\/watch\\?v=|ytscreeningroom\\?v=|\\&v=)([^#\\&\\?]*).*";

    @SerializedName(value = "recipe")
    private String recipe;

    @SerializedName(value = "publicKey")
    private String publicKey;

    /**
     * Accepts the key in any of three spellings; when several are present Gson keeps the last one
     * read.
     */
    @SerializedName(value = "URL", alternate = {"Url", "url"})
    private String URL;

    @SerializedName(value = "version")
    private String version;

    @SerializedName(value = "sqrResolverUrl")
    private String sqrResolverUrl;

    @SerializedName(value = "type")
    private String type;

    @SerializedName(value = "privateData")
    private Map<String, Object> privateData;

    private Map<String,  Object> data;
    /**
     * Key inside privateData that getData reads.
     */
    public final String DATA_KEY = "data";

    private boolean prototype;

    private String redirect;

    private RichPayoff lrRichPayoff;

    public LRPayoff() {
    }

    public LRPayoff(String URL) {
        this.URL = URL;
    }

    public String getURL() {
        // Trims whitespace; null is returned as is.
        return URL != null ? URL.trim() : URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getVersion() {
        return version != null ? version.trim() : version;
    }

    public RichPayoff getLrRichPayoff() {
        return lrRichPayoff;
    }

    public void setLrRichPayoff(RichPayoff lrRichPayoff) {
        this.lrRichPayoff = lrRichPayoff;
    }

    @Override
    public int hashCode() {

        // Uses the untrimmed URL, matching what equals compares.
        int result = URL != null ? URL.hashCode() : 0;
        result = 31 * result + (lrRichPayoff != null ? lrRichPayoff.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LRPayoff lrPayoff = (LRPayoff) o;

        if (URL != null ? !URL.equals(lrPayoff.URL) : lrPayoff.URL != null) {
            return false;

        } else if (lrRichPayoff != null ? !lrRichPayoff.equals(lrPayoff.lrRichPayoff)
                : lrPayoff.lrRichPayoff != null) {
            return false;
        }

        return true;
    }

    public boolean isPrototype() {
        return prototype;
    }

    public void setPrototype(boolean prototype) {
        this.prototype = prototype;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    /**
     * Returns the nested map itself, so changes made through it reach privateData.
     */
    public Map<String,Object> getData() {
        // Returns null if privateData lacks a "data" entry, if it is not a Map,
        // or if it is an empty map.
        return (privateData != null && privateData.get(DATA_KEY) instanceof Map
                && !((Map) privateData.get(DATA_KEY)).isEmpty()) ?
                ((Map<String,Object>) privateData.get(DATA_KEY)) : null;
    }

    public String getType() {
        return type;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getRecipe() {
        return recipe;
    }

    public String getSqrResolverUrl() {
        return sqrResolverUrl;
    }
}
