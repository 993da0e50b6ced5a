/*
 * Records an "image_selected" event on the gallery screen, tagged with the image source under the
 * key "from".
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class ImageSelectedEvent extends AnalyticsEvent {
    @CustomEventParameter("from")
    private final String from;
    // The source string is stored unchecked, so callers decide which values are used.
    public ImageSelectedEvent(String from) {
        super("image_selected", "gallery");
        this.from = from;
    }
    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
