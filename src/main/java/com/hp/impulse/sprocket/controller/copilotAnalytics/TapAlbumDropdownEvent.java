/*
 * Defines the tap_album_dropdown user event, whose screen label comes from the caller instead of a
 * literal as in most events here.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

public class TapAlbumDropdownEvent extends AnalyticsEvent {

    public TapAlbumDropdownEvent(String screenName) {
        super("tap_album_dropdown",screenName);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
