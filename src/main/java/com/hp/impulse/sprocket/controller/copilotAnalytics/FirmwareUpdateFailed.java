/*
 * Reports a failed firmware update as an event with one error reason, no screen name and a User
 * origin.
 */
package com.hp.impulse.sprocket.controller.copilotAnalytics;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = {ProviderGroup.All})
public class FirmwareUpdateFailed extends AnalyticsEvent {
    @CustomEventParameter("error_reason")
    private final String error_reason;
    public FirmwareUpdateFailed(String error_reason) {
        // The event name spells "upgrade", not "update" as the class name does.
        super("firmware_upgrade_failed");
        this.error_reason = error_reason;
    }
    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
