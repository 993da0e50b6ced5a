/*
 * Records a "sign_up" event with a date of birth and a fixed sign-up method, grouped under All,
 * Engagement and Main, and reporting a Server origin.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All, ProviderGroup.Engagement, ProviderGroup.Main})
public class SignUpEvent extends AnalyticsEvent {
    // The constructor always assigns this constant, so every instance reports "email" as the
    // method.
    public static final String SIGN_UP_METHOD = "email";
    @CustomEventParameter("date_of_birth")
    private final String dateOfBirth;

    @CustomEventParameter(value = "sign_up_method")
    private final String sign_up_method;

    public SignUpEvent(String dateOfBirth) {
        super("sign_up");
        this.dateOfBirth = dateOfBirth;
        this.sign_up_method = SIGN_UP_METHOD;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }
}
