/*
 * Defines tap_share_photo, a parameterless user event on the photo screen label; it differs from
 * the tap_share event, which carries a from parameter and no screen label.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Triggered when user opens the share dialog
 */
@Grouping(groups = ProviderGroup.All)
public class TapSharePhotoEvent extends AnalyticsEvent {

    public TapSharePhotoEvent() {
        super("tap_share_photo","photo");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
