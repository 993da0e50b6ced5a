/*
 * Carries an error type and an error reason as the "error_report" event, with no screen name and a
 * Server origin.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class ErrorReportEvent extends AnalyticsEvent {
    @CustomEventParameter("error_type")
    private final String errorType;

    @CustomEventParameter("error_reason")
    private final String errorReason;
    // Both strings are stored as given; neither is checked for null or empty.
    public ErrorReportEvent(String errorType, String errorReason) {
        super("error_report");
        this.errorType = errorType;
        this.errorReason = errorReason;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }
}
