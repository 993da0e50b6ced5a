/*
 * Event for discovering a thing, carrying its id under "thing_id" when one is given; the origin is
 * always App.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

public class ThingDiscoveredAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("thing_id")
    private String mThingID;

    public ThingDiscoveredAnalyticsEvent(String pThingID) {
        super("thing_discovered");
        this.mThingID = pThingID;
    }

    /**
     * Leaves the thing id null.
     */
    public ThingDiscoveredAnalyticsEvent() {
        this(null);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }

}
