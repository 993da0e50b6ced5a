/*
 * Parameterless "onboarding_ended" event on the find_your_device screen, reporting an App origin
 * instead of User.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class OnBoardingEndEvent extends AnalyticsEvent {
    public OnBoardingEndEvent() {
        super("onboarding_ended" , "find_your_device");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }
}
