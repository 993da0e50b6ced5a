/*
 * Parameterless event for the "tap_connect_device" action, using the one-argument superclass
 * constructor and a fixed User origin.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

public class TapConnectDeviceAnalyticsEvent extends AnalyticsEvent {

    public TapConnectDeviceAnalyticsEvent() {
        super("tap_connect_device");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }


}
