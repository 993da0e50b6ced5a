/*
 * Defines the "tutorial_started" analytics event with the fixed second argument "tutorial" and a
 * user origin. The Grouping annotation places it in ProviderGroup.All.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class TutorialStartedEvent extends AnalyticsEvent {
    public TutorialStartedEvent() {
        // Takes no arguments, so every instance sends the same name and second argument.
        super("tutorial_started", "tutorial");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
