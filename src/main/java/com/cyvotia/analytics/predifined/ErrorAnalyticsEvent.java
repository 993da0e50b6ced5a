/*
 * Event reporting an error by type under the "error_type" key; the pEventOrigin string goes to the
 * superclass, yet getEventOrigin still returns Server.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

public class ErrorAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("error_type")
    private String mErrorType;

    public ErrorAnalyticsEvent(String pErrorType, String pEventOrigin) {
        super("error_report", pEventOrigin);
        this.mErrorType = pErrorType;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }
}
