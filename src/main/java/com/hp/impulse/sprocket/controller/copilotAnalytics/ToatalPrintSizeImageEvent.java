/*
 * Defines the "total_print_size" analytics event with a user origin. It carries one float, which
 * the CustomEventParameter annotation exposes under the key "totalPrintSize".
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

public class ToatalPrintSizeImageEvent extends AnalyticsEvent {

    /**
     * Set once in the constructor; nothing here checks its unit or range.
     */
    @CustomEventParameter(value = "totalPrintSize")
    private final float totalPrintSize;

    public ToatalPrintSizeImageEvent(final float totalPrintSize) {
        super("total_print_size");
        this.totalPrintSize = totalPrintSize;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
