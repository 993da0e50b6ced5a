/*
 * Defines the silent_login analytics event, which takes no parameters and passes only an event
 * name to the AnalyticsEvent constructor.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Triggered when user refresh its session automatically.
 */
@Grouping(groups = ProviderGroup.All)
public class SilentLoginEvent extends AnalyticsEvent {

    public SilentLoginEvent() {
        super("silent_login");
    }

    @Override
    public EventOrigin getEventOrigin() {
        // Origin is User here, unlike the Server origin of the failed sign-up event.
        return EventOrigin.User;
    }
}
