/*
 * Reports a print size as the "print_size" event, with a float parameter and a User origin; unlike
 * most events here it has no @Grouping annotation.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

public class PrintSizeEvent extends AnalyticsEvent {

    @CustomEventParameter("printSize")
    private final float printSize;

    public PrintSizeEvent(float printSize) {
        super("print_size");
        this.printSize = printSize;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
