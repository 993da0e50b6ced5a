/*
 * A payoff for a phone number with a list of type labels; the constants give the label strings,
 * from home through textphone.
 */
package com.hp.linkreadersdk.payoff;

import java.util.List;

public interface PhoneCall extends Payoff {
    String TYPE_HOME = "home";
    String TYPE_WORK = "work";
    String TYPE_CELL = "cell";
    String TYPE_FAX = "fax";
    String TYPE_PAGER = "pager";
    String TYPE_VOICE = "voice";
    String TYPE_VIDEO = "video";
    String TYPE_TEXT = "text";
    String TYPE_TEXTPHONE = "textphone";

    String getPhoneNumber();

    List<String> getTypes();
}
