/*
 * Parameterless "onboarding_started" event on the sign_up screen, reporting an App origin instead
 * of User.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class OnBoardingStartEvent extends AnalyticsEvent {
    public OnBoardingStartEvent() {
        super("onboarding_started","sign_up" );
    }
    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }
}
