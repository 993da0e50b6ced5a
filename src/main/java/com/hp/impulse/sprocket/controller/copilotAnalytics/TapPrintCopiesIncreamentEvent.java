/*
 * Defines the tap_print_copies_increament user event; it has no parameters or @Grouping
 * annotation, and its screen label is whatever string the caller passes in.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

/**
 * Triggered when user increase the number of copies
 */

public class TapPrintCopiesIncreamentEvent extends AnalyticsEvent{

    public TapPrintCopiesIncreamentEvent(String screenName) {
        super("tap_print_copies_increament", screenName);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
