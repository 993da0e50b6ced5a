/*
 * Each payoff kind carries a string tag, and getPayoffTypeFromString turns a tag back into a
 * constant by comparing it with the tags while ignoring case. The lookup recognizes only six tags:
 * url, HTML, richPayoff, customData, sqr and ar. Every other string, including the empty one,
 * becomes UNDEFINED.
 */
package com.hp.linkreadersdk.enums;

/**
 * Enumeration of all Payoff types.
 */
public enum PayoffType {
    WEB("url"),
    EMAIL("email"),
    PHONECALL("phone"),
    CONTACT("contact"),
    SMS("sms"),
    MMS("mms"),
    LOCATION("location"),
    LAYOUT("richPayoff"),

    CALENDAR_EVENT("calendar"),
    SHARE("share"),
    CUSTOM_DATA("customData"),
    HTML("HTML"),
    AR("ar"),
    SQR("sqr"),

    //Specific values
    UNDEFINED(""),
    ERROR("error")
    ;

    /**
     * The field is public and final, so callers can read the tag directly as well as through
     * getType.
     */
    public final String type;

    /**
     * @param type The string that there in payoff.
     */
    private PayoffType(final String type) {
        this.type = type;
    }

    /** @return the string type. */
    public String getType() {
        return type;
    }

    /**
     * For example, "URL" gives WEB, and "email" falls through every branch to UNDEFINED. A null
     * argument throws NullPointerException at isEmpty before any comparison is made.
     */
    public static PayoffType getPayoffTypeFromString(String type) {

        if(!type.isEmpty()) {
            if(type.equalsIgnoreCase(WEB.getType()))
                return WEB;
            else if(type.equalsIgnoreCase(HTML.getType()))
                return HTML;
            else if(type.equalsIgnoreCase(LAYOUT.getType()))
                return LAYOUT;
            else if(type.equalsIgnoreCase(CUSTOM_DATA.getType()))
                return CUSTOM_DATA;
            else if(type.equalsIgnoreCase(SQR.getType()))
                return SQR;
            else if(type.equalsIgnoreCase(AR.getType()))
                return AR;
            else
                return UNDEFINED;
        } else {
            return UNDEFINED;
        }
    }

}
