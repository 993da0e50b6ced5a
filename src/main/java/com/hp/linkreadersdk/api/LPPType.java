/*
 * Selects which backend environment the SDK talks to, each constant carrying its name plus
 * resolver, authorization and validation base URLs taken from LinkAPIConstants. A constant comes
 * either from the stored preference, which falls back to PRODUCTION, or from a caller's string,
 * which is matched without regard to case and rejected if unknown.
 */
package com.hp.linkreadersdk.api;

import android.content.Context;

import com.hp.linkreadersdk.utils.LinkReaderPreferences;

import java.util.Locale;

public enum LPPType implements LinkAPIConstants {
    PRODUCTION("Production", RESOLVER_PRODUCTION_URL, AUTHORIZATION_PRODUCTION_URL, IMAGINATOR_PRODUCTION_URL),
    STAGING("Staging", RESOLVER_STAGING_URL, AUTHORIZATION_STAGING_URL, IMAGINATOR_STAGING_URL),
    DEV("Dev", RESOLVER_DEV_URL, AUTHORIZATION_DEV_URL, IMAGINATOR_DEV_URL);

    private final String type;
    private final String resolverUrl;
    private final String authUrl;
    private final String imaginatorUrl;

    LPPType(String type, String resolverUrl, String authUrl, String imaginatorUrl) {
        this.type = type;
        this.resolverUrl = resolverUrl;
        this.authUrl = authUrl;
        this.imaginatorUrl = imaginatorUrl;
    }

    /**
     * Matches the stored name exactly, so a stored "staging" in lower case or a null preference
     * both yield PRODUCTION.
     */
    public static LPPType fromPreferences(Context context) {
        String lppType = LinkReaderPreferences.getLPPType(context);
        if (PRODUCTION.getType().equals(lppType)) {
            return PRODUCTION;
        } else if (STAGING.getType().equals(lppType)) {
            return STAGING;
        } else if (DEV.getType().equals(lppType)) {
            return DEV;
        } else {
            return PRODUCTION;
        }
    }

    /**
     * Lowercases both sides with a fixed English locale, so "dev" and "DEV" both give DEV; a
     * string matching no type throws instead of defaulting.
     */
    public static LPPType fromString(String string) {
        if (PRODUCTION.getType().toLowerCase(Locale.ENGLISH).equals(string.toLowerCase(Locale.ENGLISH))) {
            return PRODUCTION;
        } else if (STAGING.getType().toLowerCase(Locale.ENGLISH).equals(string.toLowerCase(Locale.ENGLISH))) {
            return STAGING;
        } else if (DEV.getType().toLowerCase(Locale.ENGLISH).equals(string.toLowerCase(Locale.ENGLISH))) {
            return DEV;
        } else {
            throw new IllegalArgumentException("There is no " + string + " LPPType");
        }
    }

    public String getType() {
        return type;
    }

    public String getResolverUrl() {
        return resolverUrl;
    }

}
