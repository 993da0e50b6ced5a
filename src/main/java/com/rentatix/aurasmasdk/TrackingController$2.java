/*
 * Tracker event handler that, once every Aura has finished, uncaches the Aura whose id is held in
 * the controller's pendingAuraId, clears that id and restarts Link Reader processing. It ignores
 * every other event type, and it does nothing while no id is pending.
 */
package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.UncacheAuraCallback;

import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.jni.interfaces.TrackerEventHandler;
import com.rentatix.aurasmasdk.trackerevents.TrackerEvent;
import com.rentatix.aurasmasdk.trackerevents.TrackerEventType;

public class TrackingController$2 implements TrackerEventHandler {
    final TrackingController trackingController;

    TrackingController$2(TrackingController controller) {
        this.trackingController = controller;
    }

    @Override
    public void onTrackerEvent(TrackerEvent event) {
        if ((event.getTrackerEventType() != TrackerEventType.EVERY_AURA_FINISHED) || (this.trackingController.pendingAuraId == null)) {
            return;
        }
        // If anything in this block throws RentatixException, pendingAuraId stays set and Link
        // Reader processing is not restarted; the error is only logged.
        try {
            CachedContentService.getService(this.trackingController.getRentatixContext()).uncacheAura(this.trackingController.pendingAuraId, new UncacheAuraCallback(this));
            TrackingController.setPendingAuraId(this.trackingController, null);
            this.trackingController.startLinkReader();
            return;
        } catch (RentatixException e) {
            TrackingController.getLogger().debug("Error uncaching aura: " + e.getMessage());
        }
    }
}
