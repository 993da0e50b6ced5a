/*
 * Records a tap logged as tap_editor_dialog_print_blank_sheet on imgly_editor_screen, with no
 * parameters and a User origin.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class EditorDialogPrintBlankSheetEvent extends AnalyticsEvent {
    // Needs no arguments because the event and screen names are both fixed here.
    public EditorDialogPrintBlankSheetEvent() {
        super("tap_editor_dialog_print_blank_sheet"
                ,"imgly_editor_screen");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
