/*
 * Reports a user-originated event with no parameters, so every dismissal is sent the same way,
 * under the fixed name raf_tap_get_discount_cancel.
 */
package com.cyvotia.analytics.predifined.raf;

import com.cyvotia.analytics.AbstractAnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

/**
 * The claim-credit dialog was dismissed.
 */
public class RafTapGetDiscountCancelAnalyticsEvent extends AbstractAnalyticsEvent {

    @Override
    public String getEventName() {
        return "raf_tap_get_discount_cancel";
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
