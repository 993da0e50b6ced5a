/*
 * Defines the forgot-password tap event; its event name and screen label are the same string,
 * forgot_password, and it carries no custom parameters, so construction needs no arguments.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Triggered when the user presses on the 'Forgot password' prompt
 */
@Grouping(groups = ProviderGroup.All)
public class TapForgotPasswordEvent extends AnalyticsEvent {

    public TapForgotPasswordEvent() {
        super("forgot_password","forgot_password");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
