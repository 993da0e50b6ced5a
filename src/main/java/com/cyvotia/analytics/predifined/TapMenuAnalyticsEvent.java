/*
 * Menu-tap event with no custom parameters; the caller supplies only the origin string, and
 * getEventOrigin always answers User.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

public class TapMenuAnalyticsEvent extends AnalyticsEvent {

    public TapMenuAnalyticsEvent(String pEventOrigin) {
        super("tap_menu", pEventOrigin);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
