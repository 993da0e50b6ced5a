/*
 * Defines the account-creation tap event; the class name says user, but the event name sent is
 * tap_create_account, with sign_up as the screen label.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Triggered when user is successfully registers a new account
 */
@Grouping(groups = ProviderGroup.All)
public class TapCreateUserEvent extends AnalyticsEvent {

    public TapCreateUserEvent() {
        super("tap_create_account","sign_up");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
