/*
 * Wraps a login failure reason as the "login_failed" event, with no screen name and a Server
 * origin.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class LoginFailedEvent extends AnalyticsEvent {
    // The field is named mReason, but its key is failure_reason, the same key the print_failed
    // event uses.
    @CustomEventParameter("failure_reason")
    private final String mReason;

    public LoginFailedEvent(String reason) {
        super("login_failed");
        mReason = reason;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }
}
