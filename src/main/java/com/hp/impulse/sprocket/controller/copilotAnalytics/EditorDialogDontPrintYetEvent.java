/*
 * Records a tap logged as tap_editor_dialog_dont_print_yet on imgly_editor_screen, with no
 * parameters and a User origin.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class EditorDialogDontPrintYetEvent extends AnalyticsEvent {
    // Needs no arguments because both the event name and the screen name are constants.
    public EditorDialogDontPrintYetEvent() {
        super("tap_editor_dialog_dont_print_yet","imgly_editor_screen");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
