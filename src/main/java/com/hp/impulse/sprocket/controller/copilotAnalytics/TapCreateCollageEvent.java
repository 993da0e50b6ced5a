/*
 * Defines tap_create_collage, a parameterless user-originated event whose name and gallery screen
 * label are both fixed literals, so every instance carries the same data.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Triggered when user is starting a collage session
 */
@Grouping(groups = ProviderGroup.All)
public class TapCreateCollageEvent extends AnalyticsEvent {

    public TapCreateCollageEvent() {
        super("tap_create_collage", "gallery");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
