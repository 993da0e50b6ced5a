/*
 * Turns augmentation events into analytics JSON sent through the event sender, and into side
 * effects: fullscreen camera switches and opening URLs. Fullscreen, started and URL-action events
 * each build a JSON with link and aura ids and reach one shared sendEvent call at the end of
 * onAugmentationEvent. Fullscreen cancel and the remaining types return early and send nothing. A
 * URL is first checked as a subscribe link, then offered to the registered handlers, and finally
 * opened with an Android VIEW intent if no handler claimed it. The same handler set is used by
 * subscribe handling and URL dispatch.
 */
package com.rentatix.aurasmasdk.tracking;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import aurasmasdkobfuscated.EventSender;
import aurasmasdkobfuscated.ExternalLinkHandler;
import aurasmasdkobfuscated.FullscreenController;
import aurasmasdkobfuscated.Logger;
import aurasmasdkobfuscated.SubscribeHandler;

import com.rentatix.aurasmasdk.TrackingControllerEventHandler;
import com.rentatix.aurasmasdk.augmentationevents.AugmentationAction;
import com.rentatix.aurasmasdk.augmentationevents.AugmentationActionFullscreen;
import com.rentatix.aurasmasdk.augmentationevents.AugmentationEvent;
import com.rentatix.aurasmasdk.augmentationevents.AugmentationEventType;
import com.rentatix.aurasmasdk.augmentationevents.AugmentationStarted;
import com.rentatix.aurasmasdk.errors.RentatixException;
import com.rentatix.aurasmasdk.jni.interfaces.AugmentationEventHandler;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AugmentationSignaller implements AugmentationEventHandler {

    private static final Logger logger = new Logger("AugmentationSignaller");

    private final FullscreenController fullscreenController;
    private final EventSender eventSender;
    /**
     * A HashSet, so registering the same handler twice keeps one entry, and handlers are called in
     * no fixed order.
     */
    private final Set<TrackingControllerEventHandler> handlers = new HashSet<>();
    private final Context context;
    private final SubscribeHandler subscribeHandler;

    public AugmentationSignaller(Context context, FullscreenController fullscreenController,
                                 EventSender eventSender, SubscribeHandler subscribeHandler) {
        this.context = context;
        this.fullscreenController = fullscreenController;
        this.eventSender = eventSender;
        this.subscribeHandler = subscribeHandler;
    }

    public final void addHandler(TrackingControllerEventHandler handler) {
        this.handlers.add(handler);
    }

    public final void removeHandler(TrackingControllerEventHandler handler) {
        this.handlers.remove(handler);
    }

    @Override
    public void onAugmentationEvent(AugmentationEvent event) {
        JSONObject eventJSON = new JSONObject();
        switch (event.getAugmentationEventTypeType()) {
            case AUGMENTATION_ACTION_FULLSCREEN:
                // Any nonzero camera position becomes 1, so 0 stays 0 and, for example, 2 becomes
                // 1. Fullscreen cancel sets it back to 0.
                int cameraPosition =
                        ((AugmentationActionFullscreen) event).getCameraPosition() == 0 ? 0 : 1;
                fullscreenController.setFullscreenCamera(cameraPosition);
                addEventIds(eventJSON, event);
                break;
            case AUGMENTATION_STARTED:
                try {
                    addEventIds(eventJSON, event);
                    // The trigger event id is looked up from the event's trigger id, which ties
                    // this event to the trigger session the event sender has open for it.
                    eventJSON.put("triggerEventId",
                            eventSender.getTriggerEventId(
                            ((AugmentationStarted) event).getTriggerID()));

                } catch (JSONException e) {
                    logger.error("Error creating JSON object:", e);
                }
                break;
            case AUGMENTATION_ACTION_LOAD_URL:
            case AUGMENTATION_ACTION_LOAD_URL_EXTERNAL:
            case AUGMENTATION_ACTION_INFO_PANE:
                try {
                    addEventIds(eventJSON, event);
                    eventJSON.put("worldId", ((AugmentationAction) event).getTriggerID());
                    eventJSON.put("triggerEventId",
                            eventSender.getTriggerEventId(
                            ((AugmentationAction) event).getTriggerID()));
                    eventJSON.put("url", ((AugmentationAction) event).getURL());
                } catch (JSONException e) {
                    logger.error("Error creating JSON object:", e);
                }
                // The URL is opened before the analytics event is sent at the end of the method.
                // The event is still sent when the URL was a subscribe link, claimed by a handler,
                // or could not be opened. loadUrl reads linkId and worldId back out of eventJSON.
                loadUrl(((AugmentationAction) event).getURL(),
                        event.getAugmentationEventTypeType()
                                == AugmentationEventType.AUGMENTATION_ACTION_LOAD_URL_EXTERNAL,
                        eventJSON);
                break;
            // Cancel resets the camera and returns, so no analytics event is sent for it.
            case AUGMENTATION_ACTION_FULLSCREEN_CANCEL:
                fullscreenController.setFullscreenCamera(0);
                return;
            // These types, and any type not listed, produce no analytics event.
            case AUGMENTATION_ACTION:
                return;
            case AUGMENTATION_SEEK_EVENT:
                return;
            default:
                return;
        }
        eventSender.sendEvent(event.getType(), eventJSON.toString(), false);
    }

    /**
     * A null aura id leaves the key out rather than storing it. A JSON failure is only logged, and
     * the caller continues with a partly filled object.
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

    private void loadUrl(String url, boolean explicitExternal, JSONObject jobj) {
        Uri uri = Uri.parse(url);
        try {
            // A subscribe URL ends handling here, so neither the handlers nor the intent see it.
            // If the subscribe check throws, the error is logged and the URL continues down the
            // normal path.
            if (subscribeHandler.handleSubscribe(uri, handlers)) {
                //we determined it was a subscribe url.
                return;
            }
        } catch (RentatixException err) {
            logger.error("Error handling subscribe url", err);
        }

        boolean handled = false;

        // External links skip the handlers entirely; handled stays false, so they always go to the
        // VIEW intent.
        if (!explicitExternal) {
            for (TrackingControllerEventHandler handler : this.handlers) {
                // ExternalLinkHandler instances get webViewData built, then open the URL themselves
                // like any other handler; webViewData is not handed to them.
                if (handler instanceof ExternalLinkHandler) {
                    JSONObject webViewData = new JSONObject();
                    try {
                        webViewData.put("linkId", jobj.getString("linkId"));
                        webViewData.put("worldId", jobj.getString("worldId"));
                        if (jobj.has("auraId")) {
                            webViewData.put("auraId", jobj.getString("auraId"));
                        }
                    } catch (JSONException e) {
                        logger.warn("Error getting Json:", e);
                    }
                    // With |= every handler is still called after one has claimed the URL, and any
                    // single true result stops the intent.
                    handled |= handler.handleURL(url);
                } else {
                    handled |= handler.handleURL(url);
                }
            }
        }

        if (!handled) {
            try {
                // The context must be able to start activities. When no app can view the URI, the
                // failure is logged and not rethrown.
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                logger.error("Tried to load a url, but could not find activity to load: " + url, e);
            }
        }
    }
}
