/*
 * Records the chosen tiles layout as tap_tiles_layout, with the layout string under the
 * tiles_frame key and a screen label chosen by the caller.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

/**
 * Triggered when user is selects certain tiles layout
 */
public class TapTilesFrameLayoutEvent extends AnalyticsEvent {

    /**
     * The selected tiles layout
     */
    @CustomEventParameter("tiles_frame")
    private final String tiles_frame;

    /**
     * Argument order is layout first, screen second; swapping them would send the screen as the
     * layout value.
     */
    public TapTilesFrameLayoutEvent(String frame_layout, String screenName) {
        super("tap_tiles_layout", screenName);
        this.tiles_frame = frame_layout;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
