/*
 * Reacts only to augmentation error events. For each one it logs the message, tells every
 * registered controller handler whether the error is permanent, and then sends an analytics event
 * carrying the link and aura ids. Every other event type falls through the switch and is ignored.
 */
package com.rentatix.aurasmasdk.tracking;

import aurasmasdkobfuscated.EventSender;
import aurasmasdkobfuscated.Logger;

import com.rentatix.aurasmasdk.ARControllerEventHandler;
import com.rentatix.aurasmasdk.augmentationevents.AugmentationErrorEvent;
import com.rentatix.aurasmasdk.augmentationevents.AugmentationEvent;
import com.rentatix.aurasmasdk.jni.interfaces.AugmentationEventHandler;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEventSignaller implements AugmentationEventHandler {

    private static final Logger logger = new Logger("ErrorEventSignaller");

    private final EventSender eventSender;
    /**
     * A HashSet, so duplicate registrations collapse and the order of notification is unspecified.
     */
    private final Set<ARControllerEventHandler> handlers = new HashSet<>();

    public ErrorEventSignaller(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    public final void addHandler(ARControllerEventHandler handler) {
        this.handlers.add(handler);
    }

    public final void removeHandler(ARControllerEventHandler handler) {
        this.handlers.remove(handler);
    }

    @Override
    public void onAugmentationEvent(AugmentationEvent event) {
        JSONObject eventJSON = new JSONObject();
        switch (event.getAugmentationEventTypeType()) {
            case AUGMENTATION_ERROR_EVENT:
                addEventIds(eventJSON, event);
                // Handlers are notified before the analytics event is sent, so a handler that
                // throws stops the send.
                notifyError((AugmentationErrorEvent) event);
                eventSender.sendEvent(event.getType(), eventJSON.toString(), false);
                return;
        }
    }

    /**
     * Leaves auraId out when it is null. A JSON failure is logged and the partial object is still
     * sent.
     */
    private static void addEventIds(JSONObject eventJSON, AugmentationEvent event) {
        try {
            eventJSON.put("linkId", event.getLinkID());
            if (event.getAuraID() != null) {
                eventJSON.put("auraId", event.getAuraID());
            }
        } catch (JSONException e) {
            logger.error("Error creating JSON object:", e);
        }
    }

    private void notifyError(AugmentationErrorEvent errorEvent) {

        logger.error("AugmentationErrorEvent: " + errorEvent.getMessage());

        for (ARControllerEventHandler handler : this.handlers) {
            // Only the permanence flag reaches the handlers; the message text goes only to the
            // log.
            handler.auraErrorEvent(errorEvent.isPermanent());
        }
    }
}
