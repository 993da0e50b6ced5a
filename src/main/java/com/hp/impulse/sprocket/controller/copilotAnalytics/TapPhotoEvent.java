package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Triggered when user taps on a photo in the gallery screen
 */
@Grouping(groups = ProviderGroup.All)
public class TapPhotoEvent extends AnalyticsEvent {

    public TapPhotoEvent() {
        // Event name tap_photo, logged against the gallery screen.
        super("tap_photo","gallery");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
