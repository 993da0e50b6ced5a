/*
 * Defines tap_edit_photo, a parameterless user-originated event tied to the photo screen label;
 * nothing varies between instances, so each tap reports the same data.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Trigred when the user keeps an edited photo
 */
@Grouping(groups = ProviderGroup.All)
public class TapEditPhotoEvent extends AnalyticsEvent {

    public TapEditPhotoEvent() {
        super("tap_edit_photo","photo");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
