/*
 * Parameterless login event that passes "login" for both superclass arguments and reports a Server
 * origin.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

public class LoggedInAnalyticsEvent extends AnalyticsEvent {

    public LoggedInAnalyticsEvent() {
        super("login", "login");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }
}
