/*
 * Records a tap logged as tap_editor_dialog_goto_print_checkbox_button on imgly_editor_screen,
 * with no parameters and a User origin.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class EditorDialogGotoPrintCheckboxEvent extends AnalyticsEvent {
    // Needs no arguments because the event and screen names are both fixed here.
    public EditorDialogGotoPrintCheckboxEvent() {
        super("tap_editor_dialog_goto_print_checkbox_button"
        ,"imgly_editor_screen");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
