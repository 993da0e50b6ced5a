/*
 * Defines the "tutorial_skip" analytics event, in ProviderGroup.All with a user origin. It carries
 * a caller-supplied string under the custom parameter key "screen_number".
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class TutorialSkipEvent extends AnalyticsEvent {

    // Kept as a String, so the caller decides its format; nothing here checks that it is numeric.
    @CustomEventParameter(value = "screen_number")
    private final String screenNumber;

    public TutorialSkipEvent(String screenNumber) {
        super("tutorial_skip","tutorial");
        this.screenNumber= screenNumber;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
