/*
 * Holds the screen-name parameter key and the screen-load event name.
 */
package com.cyvotia.analytics;

/**
 * Constants used for analytics
 */
public class AnalyticsConstants {
    public static final String SCREEN_NAME = "screen_name";
    public static final String SCREEN_LOAD_EVENT = "screen_load";
}
