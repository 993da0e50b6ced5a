package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Triggered when user shares an image from the app
 */
@Grouping(groups = ProviderGroup.All)
public class TapShareEvent extends AnalyticsEvent {

    /**
     * Where the image is shared from
     */
    @CustomEventParameter("from")
    private final String from;

    public TapShareEvent(String from) {
        // Only the event name is passed; the source screen goes in the from parameter instead.
        super("tap_share");
        this.from = from;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
