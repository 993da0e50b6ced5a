/*
 * Defines the tap_collage_mode user event; the caller supplies the screen label, and the class
 * carries no parameters or @Grouping annotation.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

public class TapCollageModeEvent extends AnalyticsEvent {

    public TapCollageModeEvent(String screenName) {
        super("tap_collage_mode", screenName);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
