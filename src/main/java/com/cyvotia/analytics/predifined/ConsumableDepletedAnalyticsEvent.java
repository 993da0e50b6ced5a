/*
 * Event signalling that a consumable ran out, with the thing id and consumable type under
 * "thing_id" and "consumable_type"; its origin is always Thing.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

public class ConsumableDepletedAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("thing_id")
    private final String mThingId;

    @CustomEventParameter("consumable_type")
    private final String mConsumableType;

    /**
     * Arguments run origin, type, thing id, unlike the field order; all are Strings, so swapping
     * the two ids compiles but mislabels both parameters.
     */
    public ConsumableDepletedAnalyticsEvent(String pEventOrigin, String pConsumableType, String pThingId) {
        super("consumable_depleted", pEventOrigin);
        this.mThingId = pThingId;
        this.mConsumableType = pConsumableType;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
