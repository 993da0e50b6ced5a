/*
 * Records the chosen collage layout as tap_collage_layout on preview_screen, carrying the photo
 * count and the frame index as string parameters.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Triggered when user is selecting a certain collage layout
 */
@Grouping(groups = ProviderGroup.All)
public class TapCollageFrameLayoutEvent extends AnalyticsEvent {

    /**
     * 0
     * 1
     * 2
     * ....
     */
    @CustomEventParameter("num_of_photos")
    private final String num_of_photos;

    /**
     * 0
     * 1
     * 2
     * ....
     */
    @CustomEventParameter("index")
    private final String index;

    /**
     * Numbers arrive as strings and are stored unchanged, and the frame_index argument is reported
     * under the key index; for example ("3", "0") sends num_of_photos 3 and index 0.
     */
    public TapCollageFrameLayoutEvent(String num_of_photos, String frame_index) {
        super("tap_collage_layout","preview_screen");
        this.num_of_photos = num_of_photos;
        this.index = frame_index;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
