/*
 * The two resolver environments, each with a display type name and a base URL. The type name is
 * the string LiveLinkPreferences stores under LPP_TYPE. fromPreferences maps a stored name back
 * leniently, and fromString maps any name strictly.
 */
package com.hp.linkreadersdk.resolver;

import android.content.Context;

import com.hp.linkreadersdk.preference.LiveLinkPreferences;

import java.util.Locale;

public enum LPPType {

    PRODUCTION("Production", "https://resolve.livepaperapi.com"),
    STAGING("Staging", "https://stage.resolve.livepaperapi.com");

    private final String type;
    private final String url;

    LPPType(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public static LPPType fromPreferences(Context context) {
        String lppType = LiveLinkPreferences.getLPPType(context);
        // Needs an exact, case-sensitive match; a missing or unrecognised stored value falls back
        // to PRODUCTION instead of failing.
        return PRODUCTION.getType().equals(lppType) ? PRODUCTION : STAGING.getType().equals(lppType) ? STAGING : PRODUCTION;
    }

    public static LPPType fromString(String lppType) {
        // Ignores case, so "staging" gives STAGING; any other name throws
        // IllegalArgumentException, and a null name throws from toLowerCase.
        if (PRODUCTION.getType().toLowerCase(Locale.ENGLISH).equals(lppType.toLowerCase(Locale.ENGLISH))) {
            return PRODUCTION;
        } else if (STAGING.getType().toLowerCase(Locale.ENGLISH).equals(lppType.toLowerCase(Locale.ENGLISH))) {
            return STAGING;
        } else {
            throw new IllegalArgumentException("There is no " +  lppType + " LPPType");
        }
    }

}
