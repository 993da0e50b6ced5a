/*
 * Wraps a battery level reading as the "battery_level" event, with no screen name and an origin of
 * Thing rather than User.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class BatteryLevelEvent extends AnalyticsEvent {
    // The int is stored unchecked, so any value, negative included, is kept as given.
    @CustomEventParameter("value")
    private final int value;

    public BatteryLevelEvent(int value) {
        super("battery_level");
        this.value = value;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
