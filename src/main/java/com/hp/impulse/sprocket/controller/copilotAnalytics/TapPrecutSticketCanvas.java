/*
 * Defines the tap_precut_stickers_canvas user event with a caller-supplied screen label, no custom
 * parameters and no @Grouping annotation.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

public class TapPrecutSticketCanvas extends AnalyticsEvent {

    public TapPrecutSticketCanvas(String screenName) {
        super("tap_precut_stickers_canvas", screenName);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
