/*
 * Enumerates the supported payoff content types, each tied to a lowercase label.
 */
package com.hp.linkreadersdk.coins.payoff;

import java.util.Locale;

public enum ContentType {
    VIDEO("video"), IMAGE("image"), BUTTON("button"), YOUTUBE("youtube");

    public final String label;

    ContentType(String label) {
        this.label = label;
    }

    /**
     * Exact, case-sensitive label match; anything else, including null, throws
     * UnsupportedContentTypeException.
     */
    public static ContentType fromLabel(String label) throws UnsupportedContentTypeException {
        for (ContentType contentType : values()) {
            if (contentType.label.equals(label)) {
                return contentType;
            }
        }
        throw new UnsupportedContentTypeException(label);
    }

    /**
     * Checks enum names, not labels, ignoring case: "Video" is valid, "vid" is not; null throws
     * NullPointerException.
     */
    public static boolean isValid(String contentTypeName) {
        try {
            valueOf(contentTypeName.toUpperCase(Locale.ENGLISH));
        } catch (IllegalArgumentException e) {
            return false;
        }
        return true;
    }
}
