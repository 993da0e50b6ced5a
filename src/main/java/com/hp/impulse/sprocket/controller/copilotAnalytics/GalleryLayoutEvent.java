/*
 * Parameterless "gallery_layout" event tied to the gallery screen, with a User origin.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class GalleryLayoutEvent extends AnalyticsEvent {
    // The class has no fields, so every instance carries the same content.
    public GalleryLayoutEvent() {
        super("gallery_layout", "gallery");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
