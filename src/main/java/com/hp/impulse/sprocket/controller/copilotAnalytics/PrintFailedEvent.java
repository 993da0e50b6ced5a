/*
 * Describes a failed print as the "print_failed" event, carrying a failure reason, the thing id
 * and an error code, all as strings, with a Thing origin.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class PrintFailedEvent extends AnalyticsEvent {
    @CustomEventParameter("failure_reason")
    private final String failure_reason;

    @CustomEventParameter("thing_id")
    private final String mThing_id;


    @CustomEventParameter("error_code")
    private final String error_code;

    // Arguments come in the order reason, thing id, code; since all three are String, swapping any
    // two still compiles.
    public PrintFailedEvent(String failure_reason, String thingId, String error_code) {
        super("print_failed");
        this.failure_reason = failure_reason;
        this.mThing_id = thingId;
        this.error_code = error_code;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
