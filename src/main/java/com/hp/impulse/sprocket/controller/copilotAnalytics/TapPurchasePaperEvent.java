/*
 * Defines tap_purchase_paper, a parameterless user event labelled with the order_paper screen;
 * both constructor strings are literals, so every instance reports the same data.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Triggered when user press the purchase sprocket paper button
 */

@Grouping(groups = ProviderGroup.All)
public class TapPurchasePaperEvent extends AnalyticsEvent {

    public TapPurchasePaperEvent() {
        super("tap_purchase_paper","order_paper");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
