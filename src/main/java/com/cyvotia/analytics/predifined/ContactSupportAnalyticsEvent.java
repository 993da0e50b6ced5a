/*
 * Event for a support contact, carrying the case and thing id under "support_case" and "thing_id";
 * its origin is always User.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

public class ContactSupportAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("support_case")
    private final String mSupportCase;

    @CustomEventParameter("thing_id")
    private final String mThingId;

    /**
     * Here the origin string comes last, after case and thing id, while the consumable events take
     * it first.
     */
    public ContactSupportAnalyticsEvent(String pSupportCase, String pThingID, String pEventOrigin) {
        super("contact_support", pEventOrigin);
        this.mSupportCase = pSupportCase;
        this.mThingId = pThingID;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
