/*
 * Parameterless "enter_preview" event built with no screen name and reporting its origin as Server
 * rather than User.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class EnterPreviewEvent extends AnalyticsEvent {
    public EnterPreviewEvent() {
        super("enter_preview");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }
}
