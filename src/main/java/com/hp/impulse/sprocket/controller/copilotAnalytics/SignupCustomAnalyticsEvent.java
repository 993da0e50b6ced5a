/*
 * Builds a sign-up analytics event that takes its event name and origin from the library's
 * predefined SignupAnalyticsEvent and adds a date_of_birth parameter.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.predifined.SignupAnalyticsEvent;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})

public class SignupCustomAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("date_of_birth")
    private final String date_of_birth;

    public SignupCustomAnalyticsEvent(String date_of_birth) {
        // A throwaway SignupAnalyticsEvent is created only to read its event name, so this event's
        // name follows the predefined one.
        super(new SignupAnalyticsEvent().getEventName(),"sign_up");
        this.date_of_birth = date_of_birth;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return new SignupAnalyticsEvent().getEventOrigin();
    }

}
