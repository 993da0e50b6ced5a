/*
 * Parameterless event marking the start of a firmware upgrade; only the name
 * "firmware_upgrade_started" is passed up, and the origin is App.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

public class FirmwareUpgradeStartedAnalyticsEvent extends AnalyticsEvent {

    public FirmwareUpgradeStartedAnalyticsEvent() {
        super("firmware_upgrade_started");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }
}
