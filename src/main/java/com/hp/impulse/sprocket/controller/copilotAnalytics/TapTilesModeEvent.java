/*
 * Defines an analytics event named "tap_tiles_mode" that carries the caller's screen name and
 * reports a user origin.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

public class TapTilesModeEvent extends AnalyticsEvent {
    public TapTilesModeEvent(String screenName) {
        super("tap_tiles_mode",screenName);

    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
