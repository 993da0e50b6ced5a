/*
 * Parameterless "successful_elevate_anonymous" event; its second superclass argument is "sign_up",
 * the same one the sign-up event uses, and the origin is Server.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

public class SuccessfulElevateAnonymousAnalyticsEvent extends AnalyticsEvent {

    public SuccessfulElevateAnonymousAnalyticsEvent() {
        super("successful_elevate_anonymous", "sign_up");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }
}
