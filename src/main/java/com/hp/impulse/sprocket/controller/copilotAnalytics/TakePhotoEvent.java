/*
 * Defines take_photo, a parameterless user-originated event labelled with the camera screen and
 * built entirely from fixed strings in its constructor.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Triggroed when user take a photo from the camera screen
 */
@Grouping(groups = ProviderGroup.All)
public class TakePhotoEvent extends AnalyticsEvent {

    public TakePhotoEvent() {
        // Both arguments are literals, so every instance is identical.
        super("take_photo","camera");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
