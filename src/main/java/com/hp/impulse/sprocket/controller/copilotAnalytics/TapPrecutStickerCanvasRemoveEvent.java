/*
 * Defines the user event tap_precut_canvas_remove_image; the caller passes the screen label and no
 * parameters are attached.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

public class TapPrecutStickerCanvasRemoveEvent extends AnalyticsEvent {

    public TapPrecutStickerCanvasRemoveEvent(String screenName) {
        super("tap_precut_canvas_remove_image", screenName);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
