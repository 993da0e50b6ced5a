/*
 * Defines the tap_print_copies_decreament user event, the counterpart of the increment event; the
 * caller provides the screen label and no parameters are attached.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

public class TapPrintCopiesDecreamentEvent extends AnalyticsEvent {

    public TapPrintCopiesDecreamentEvent(String screenName) {
        super("tap_print_copies_decreament", screenName);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
