package com.hp.linkreadersdk.analytics;

/**
 * Events supported by the Coins Experience feature
 */

public enum CoinsExperienceEvent {

    //Coins Events
    CONTACT("Contact"),
    EMAIL("Email"),
    LAYOUT("Layout"),
    LOCATION("Location"),
    MMS("MMS"),
    PHONE_NUMBER("PhoneNumber"),
    PLAY_VIDEO("Play Video"),
    SHARE("Share"),
    SMS("SMS"),
    URL("URL"),

    //Print coins event
    PRINT("Print");

    /**
     * Label text as written here, including the space in "Play Video".
     */
    public final String label;

    CoinsExperienceEvent(String label) {
        this.label = label;
    }
}
