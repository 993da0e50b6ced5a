/*
 * Event recording acceptance of terms, carrying the accepted version under the "version" key and
 * reporting a fixed User origin.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

public class AcceptTermsAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("version")
    private String mVersion;

    public AcceptTermsAnalyticsEvent(String pVersion) {
        // Passes the literal "accept_terms" for both superclass arguments.
        super("accept_terms", "accept_terms");
        this.mVersion = pVersion;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
