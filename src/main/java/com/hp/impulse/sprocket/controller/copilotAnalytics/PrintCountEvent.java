/*
 * Reports a print count as the "print_count" event, with a Thing origin and no screen name.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class PrintCountEvent extends AnalyticsEvent {
    // Uses the same "value" key as battery_level; only the event name tells the two apart.
    @CustomEventParameter("value")
    private final int value;

    public PrintCountEvent(int value) {
        super("print_count");
        this.value = value;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
