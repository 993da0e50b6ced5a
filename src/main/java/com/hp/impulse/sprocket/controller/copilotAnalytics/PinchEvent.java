/*
 * Records a "pinch" gesture on the gallery screen, with a state parameter and a User origin.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class PinchEvent extends AnalyticsEvent {
    // MORE and LESS are the state strings offered to callers, but the constructor does not
    // restrict state to them.
    public static final String MORE = "more";
    public static final String LESS = "less";


    @CustomEventParameter("state")
    private final String state;

    public PinchEvent(String state) {
        super("pinch", "gallery");
        this.state = state;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
