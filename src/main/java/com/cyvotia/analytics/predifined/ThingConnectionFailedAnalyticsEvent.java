/*
 * Event for a failed connection, with the reason under "failure_reason"; it carries no thing id,
 * passes no origin string up, and reports an App origin.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

public class ThingConnectionFailedAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("failure_reason")
    private String mFailureReason;

    public ThingConnectionFailedAnalyticsEvent(String pFailureReason) {
        super("thing_connection_failed");
        this.mFailureReason = pFailureReason;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }

}
