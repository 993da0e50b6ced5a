/*
 * Records a tap on the editor print button on imgly_editor_screen, attaching the printer status
 * string given by the caller.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class EditorPrintButtonPressedEvent extends AnalyticsEvent {
    // The status is kept exactly as passed, with no check, so a null or free-form status stays
    // unchanged.
    @CustomEventParameter("printer_status")
    private String printer_status;
    public EditorPrintButtonPressedEvent(String printer_status) {
        super("tap_editor_print_button","imgly_editor_screen");
        this.printer_status= printer_status;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
