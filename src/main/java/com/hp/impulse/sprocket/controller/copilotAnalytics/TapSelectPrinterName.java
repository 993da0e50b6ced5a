/*
 * Defines the tap_select_printer event on preview_screen, a parameterless event without a
 * @Grouping annotation whose constructor takes no arguments.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

public class TapSelectPrinterName extends AnalyticsEvent {

    public TapSelectPrinterName() {
        super("tap_select_printer", "preview_screen");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return null;
    }
}
