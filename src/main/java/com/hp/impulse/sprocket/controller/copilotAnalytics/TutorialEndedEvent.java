/*
 * Defines the "tutorial_ended" analytics event with the fixed second argument "tutorial" and a
 * user origin. The Grouping annotation places it in ProviderGroup.All.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class TutorialEndedEvent extends AnalyticsEvent {
    public TutorialEndedEvent() {
        // Takes no arguments, so every instance sends the same name and second argument.
        super("tutorial_ended",  "tutorial");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
