/*
 * Records saving a collage on the create_collage screen, with the photo count and the frame index
 * passed as strings.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class SaveCollageEvent extends AnalyticsEvent {
    @CustomEventParameter("num_of_photos")
    private final String num_of_photos;

    @CustomEventParameter("index")
    private final String index;
    // frame_index is stored under the key "index", and both values stay strings, so callers must
    // format numbers themselves.
    public SaveCollageEvent(String num_of_photos, String frame_index) {
        super("save_collage", "create_collage");
        this.num_of_photos = num_of_photos;
        this.index = frame_index;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
