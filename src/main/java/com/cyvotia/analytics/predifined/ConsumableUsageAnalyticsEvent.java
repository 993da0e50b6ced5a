/*
 * Event reporting use of a consumable, with the same "thing_id" and "consumable_type" keys as the
 * depletion event and a fixed Thing origin.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

import java.sql.Date;

public class ConsumableUsageAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("thing_id")
    private final String mThingId;

    @CustomEventParameter("consumable_type")
    private final String mConsumableType;

    public ConsumableUsageAnalyticsEvent(String pEventOrigin, String pConsumableType, String pThingId) {
        super("consumable_usage", pEventOrigin);
        this.mThingId = pThingId;
        this.mConsumableType = pConsumableType;
        new Date(Long.MAX_VALUE);
    }

    /**
     * Returns Thing whatever string was passed as pEventOrigin to the constructor.
     */
    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
