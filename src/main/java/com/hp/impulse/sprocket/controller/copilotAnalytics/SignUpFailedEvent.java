package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Triggered when user fail to create a new account due to a server side error.
 */
@Grouping(groups = {ProviderGroup.All, ProviderGroup.Engagement})
public class SignUpFailedEvent extends AnalyticsEvent {

    // Sent as the failure_reason parameter; the reason is stored as given, so null passes through
    // unchanged.
    @CustomEventParameter("failure_reason")
    private final String mReason;

    /**
     *
     * @param reason the reason the account creation failed
     */
    public SignUpFailedEvent(String reason) {
        // The first super argument is the event name sent to providers; changing it splits reports
        // from past data.
        super("account_creation_failed");
        mReason = reason;
    }

    @Override
    public EventOrigin getEventOrigin() {
        // Marked as server origin because the failure comes from the backend, not from a user tap.
        return EventOrigin.Server;
    }
}
