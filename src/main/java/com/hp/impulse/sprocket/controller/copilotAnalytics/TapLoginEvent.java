/*
 * Defines tap_login, a parameterless user event labelled with the login screen; every instance is
 * identical because both constructor strings are literals.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Triggered when the user login succesfully
 */
@Grouping(groups = ProviderGroup.All)
public class TapLoginEvent extends AnalyticsEvent {

    public TapLoginEvent() {
        super("tap_login","login");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
