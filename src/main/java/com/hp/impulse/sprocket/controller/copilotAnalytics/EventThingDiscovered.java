/*
 * Only subclasses or classes in this package can create it, since both constructors are protected;
 * its origin is fixed to User and it has no @Grouping annotation.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

public class EventThingDiscovered extends AnalyticsEvent {
    protected EventThingDiscovered(String eventName) {
        super(eventName);
    }

    protected EventThingDiscovered(String eventName, String screenName) {
        super(eventName,screenName);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
