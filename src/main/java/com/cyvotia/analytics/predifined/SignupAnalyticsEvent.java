/*
 * Parameterless sign-up event passing "sign_up" for both superclass arguments, with a Server
 * origin.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

public class SignupAnalyticsEvent extends AnalyticsEvent {

    public SignupAnalyticsEvent() {
        super("sign_up", "sign_up");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }
}
