/*
 * Records a sticker choice on stickers_screen as tap_sticker, sending the sticker name and its
 * category as string parameters in the same layout as the frame event.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})

public class TapStickerAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("category")
    private final String mCategory;

    @CustomEventParameter("sticker")
    private final String mSticker;

    // Both arguments are stored unchecked, so null or empty values pass straight into the event's
    // category and sticker keys.
    public TapStickerAnalyticsEvent(String category, String sticker) {
        super("tap_sticker","stickers_screen");
        this.mCategory = category;
        this.mSticker = sticker;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
