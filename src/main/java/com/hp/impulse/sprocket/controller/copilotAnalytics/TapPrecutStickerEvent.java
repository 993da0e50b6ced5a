/*
 * Defines tap_precut_stickers, a parameterless user event fixed to the gallery screen label,
 * unlike the canvas events that take their screen label from the caller.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Triggered when user taps precut stickers from the gallery screen
 */
@Grouping(groups = ProviderGroup.All)
public class TapPrecutStickerEvent extends AnalyticsEvent {

    public TapPrecutStickerEvent() {
        super("tap_precut_stickers","gallery");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
