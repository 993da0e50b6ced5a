/*
 * Records a frame choice on frames_screen as tap_frame, sending the frame and its category as two
 * string parameters taken from the constructor.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})

public class TapFrameAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("category")
    private final String mCategory;

    @CustomEventParameter("frame")
    private final String mFrame;

    // Arguments are stored as given with no checks; category goes to the category key and frame to
    // the frame key.
    public TapFrameAnalyticsEvent(String category, String frame) {
        super("tap_frame","frames_screen");
        this.mCategory = category;
        this.mFrame = frame;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
