/*
 * Event marking the end of a firmware upgrade, with its outcome as an enum in the "status"
 * parameter; it uses the one-argument superclass constructor and an App origin.
 */
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;

public class FirmwareUpgradeCompletedAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("status")
    private FirmwareUpgradeCompletedStatus mFirmwareUpgradeCompletedStatus;

    public FirmwareUpgradeCompletedAnalyticsEvent(FirmwareUpgradeCompletedStatus pFirmwareUpgradeCompletedStatus) {
        super("firmware_upgrade_complete");
        this.mFirmwareUpgradeCompletedStatus = pFirmwareUpgradeCompletedStatus;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }

    /**
     * Only two outcomes exist; adding a constant widens the values the status parameter can take.
     */
    public enum FirmwareUpgradeCompletedStatus {
        Success, Failure;
    }
}
