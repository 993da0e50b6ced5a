/*
 * Payoff kinds, each tied to a type string, with a lookup that maps a string back to its kind.
 */
package com.hp.linkreadersdk.models.enums;

public enum LppPayoffType {
    URL("url"),
    HTML("HTML"),
    RICH("richPayoff"),
    CUSTOM_DATA("customData"),
    SQR("sqr"),
    AR("ar"),
    UNDEFINED(""),
    ERROR("error");

    /**
     * The field is public and final, so getType() and a direct field read give the same value.
     */
    public final String type;

    LppPayoffType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Matches without regard to case, in declaration order, so "RichPayoff" gives RICH and "html"
     * gives HTML. An empty or unmatched string gives UNDEFINED. No input yields ERROR, not even
     * "error".
     */
    public static LppPayoffType getPayoffTypeFromString(String type) {
        if (!type.isEmpty()) {
            if (type.equalsIgnoreCase(LppPayoffType.URL.getType()))
                return LppPayoffType.URL;
            if (type.equalsIgnoreCase(LppPayoffType.HTML.getType()))
                return LppPayoffType.HTML;
            if (type.equalsIgnoreCase(LppPayoffType.RICH.getType()))
                return LppPayoffType.RICH;
            if (type.equalsIgnoreCase(LppPayoffType.CUSTOM_DATA.getType()))
                return LppPayoffType.CUSTOM_DATA;
            if (type.equalsIgnoreCase(LppPayoffType.SQR.getType()))
                return LppPayoffType.SQR;
            if (type.equalsIgnoreCase(LppPayoffType.AR.getType()))
                return LppPayoffType.AR;

            return LppPayoffType.UNDEFINED;
        } else {
            return LppPayoffType.UNDEFINED;
        }
    }

}
