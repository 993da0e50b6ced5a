/*
 * Event for a thing connecting, carrying its id under "thing_id"; the caller's origin string goes
 * to the superclass, but getEventOrigin always returns Thing.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

public class ThingConnectedAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("thing_id")
    private String mThingID;

    public ThingConnectedAnalyticsEvent(String pThingID, String pEventOrigin) {
        super("thing_connected", pEventOrigin);
        this.mThingID = pThingID;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
