package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Triggered the user goes to the preview screen from the photo zoom view
 */
@Grouping(groups = ProviderGroup.All)
public class TapPrintPreviewEvent extends AnalyticsEvent {

    public TapPrintPreviewEvent() {
        // Event name tap_print_preview, logged against the photo screen.
        super("tap_print_preview","photo");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
