/*
 * Parameterless logout event; its second superclass argument is "settings" rather than the event
 * name, and its origin is User.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

public class LoggedOutAnalyticsEvent extends AnalyticsEvent {

    public LoggedOutAnalyticsEvent() {
        super("logout", "settings");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
