/*
 * Converts tracker events into analytics events and tracking-state updates. World-found and
 * attachment events for a world are sent only while that world's aura has started. Before that
 * they are queued in pendingEvents, flushed with the current trigger event id on AURA_STARTED, and
 * discarded on WORLD_DROPPED. AURA_STARTED also opens a trigger in the event sender and stores a
 * payload that becomes the finished event on AURA_FINISHED or reset. State changes go to the state
 * sink and then to each handler. auraIds records started auras, so handlers hear a finish only for
 * an id currently recorded as started.
 */
package com.rentatix.aurasmasdk.tracking;

import aurasmasdkobfuscated.EventSender;
import aurasmasdkobfuscated.Logger;
import aurasmasdkobfuscated.Pair;
import aurasmasdkobfuscated.StateSink;

import com.rentatix.aurasmasdk.TrackingControllerEventHandler;
import com.rentatix.aurasmasdk.TrackingState;
import com.rentatix.aurasmasdk.jni.interfaces.TrackerEventHandler;
import com.rentatix.aurasmasdk.trackerevents.AttachmentEvent;
import com.rentatix.aurasmasdk.trackerevents.AuraFinished;
import com.rentatix.aurasmasdk.trackerevents.AuraStarted;
import com.rentatix.aurasmasdk.trackerevents.AuraStateChangeEvent;
import com.rentatix.aurasmasdk.trackerevents.AuraStateChangeEvent.AuraStateElement;
import com.rentatix.aurasmasdk.trackerevents.TrackerEvent;
import com.rentatix.aurasmasdk.trackerevents.WorldDropped;
import com.rentatix.aurasmasdk.trackerevents.WorldFound;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackerSignaller implements TrackerEventHandler {

    /**
     * Handlers notified of state changes and aura start and finish. As a set, duplicates collapse
     * and order is unspecified.
     */
    Set<TrackingControllerEventHandler> handlers;
    private static final Logger logger = new Logger("Tracker Event Handler");
    private StateSink stateSink;
    private final EventSender eventSender;
    /**
     * World id mapped to queued (event code, JSON) pairs, kept in arrival order until that world's
     * aura starts or the world is dropped.
     */
    private final HashMap<String, List<Pair<Integer, JSONObject>>> pendingEvents;
    /**
     * Holds world ids between AURA_STARTED and AURA_FINISHED. Membership decides whether a world
     * or attachment event is sent now or queued.
     */
    private final Set<String> foundWorlds;
    /**
     * World id mapped to the payload built at aura start; the same object is sent later as event
     * 1006.
     */
    private final HashMap<String, JSONObject> auraStartedInfo;
    private TrackingState trackingState;
    Set<String> auraIds;

    public TrackerSignaller(StateSink stateSink, EventSender eventSender) {
        this.stateSink = stateSink;
        this.handlers = new HashSet<>();
        this.auraIds = new HashSet<>();
        this.eventSender = eventSender;
        this.trackingState = TrackingState.Detecting;
        this.pendingEvents = new HashMap<>();
        this.foundWorlds = new HashSet<>();
        this.auraStartedInfo = new HashMap<>();
    }

    public final void addHandler(TrackingControllerEventHandler handler) {
        this.handlers.add(handler);
    }

    public final void removeHandler(TrackingControllerEventHandler handler) {
        this.handlers.remove(handler);
    }


    private void flushPendingEvents(String worldId) {
        // The id is read before the queue is removed. On AURA_STARTED this runs after
        // startTrigger, so it is the id of the newly started trigger.
        String triggerEventId = this.eventSender.getTriggerEventId(worldId);
        List<Pair<Integer, JSONObject>> eventsToFlush = this.pendingEvents.remove(worldId);

        // Reached whenever an aura starts with nothing queued for its world; nothing is sent and
        // only a warning is logged.
        if (eventsToFlush == null) {
            logger.warn("No events for trigger id: " + worldId);
            return;
        }

        for (Pair<Integer, JSONObject> pair : eventsToFlush) {
            JSONObject eventJSON = pair.second;
            try {
                // Queued payloads already hold the triggerEventId from when they were queued; put
                // overwrites it with the id current at flush time.
                eventJSON.put("triggerEventId", triggerEventId);
            } catch (JSONException e) {
                logger.error("Error adding triggereventId to JSON object:", e);
            }
            this.eventSender.sendEvent(pair.first, eventJSON.toString(), false);
        }
    }

    private void addPendingEvent(String worldId, int eventId, JSONObject event) {
        // Creates the list on the first queued event for a world.
        if (!this.pendingEvents.containsKey(worldId)) {
            this.pendingEvents.put(worldId, new ArrayList<Pair<Integer, JSONObject>>());
        }
        this.pendingEvents.get(worldId).add(new Pair<>(eventId, event));
    }

    @Override
    public void onTrackerEvent(TrackerEvent trackerEvent) {
        switch (trackerEvent.getTrackerEventType()) {
            case AURA_STARTED:
                AuraStarted auraStarted = ((AuraStarted) trackerEvent);
                String worldId = auraStarted.getWorldId();
                // startTrigger must come before getTriggerEventId so that the start event, the
                // stored payload and the flushed events all carry the new trigger's id.
                this.eventSender.startTrigger(worldId);
                String auraId = auraStarted.getAuraId();
                String triggerEventId = this.eventSender.getTriggerEventId(worldId);
                JSONObject eventJSON = new JSONObject();
                try {
                    eventJSON.put("worldId", worldId);
                    eventJSON.put("auraId", auraId);
                    eventJSON.put("triggerEventId", triggerEventId);
                } catch (JSONException e) {
                    logger.error("Error creating JSON object:", e);
                }

                // The start event is sent at once and is never queued.
                this.eventSender.sendEvent(1007, eventJSON.toString(), false);

                // Kept apart from eventJSON, so the finished event later carries the same worldId,
                // auraId and triggerEventId as the start.
                JSONObject startedJSON = new JSONObject();
                try {
                    startedJSON.put("auraId", auraId);
                    startedJSON.put("worldId", worldId);
                    startedJSON.put("triggerEventId", triggerEventId);
                } catch (JSONException e) {
                    logger.error("Error creating JSON object:", e);
                }

                this.auraStartedInfo.put(worldId, startedJSON);

                // Flushing before adding to foundWorlds sends queued events ahead of the start
                // notification; anything arriving afterwards goes straight to the sender.
                this.flushPendingEvents(worldId);
                this.foundWorlds.add(worldId);

                this.notifyAuraStarted((AuraStarted) trackerEvent);
                break;
            case AURA_FINISHED:
                AuraFinished auraFinished = ((AuraFinished) trackerEvent);
                String worldId2 = auraFinished.getWorldId();
                // Sends the stored payload and then ends the trigger. Removing the world from
                // foundWorlds makes its later world-found and attachment events queue again.
                this.sendAuraFinished(worldId2);
                this.eventSender.endTrigger(worldId2);
                this.foundWorlds.remove(worldId2);
                this.notifyAuraFinished((AuraFinished) trackerEvent);
                break;
            case STARTED_FULLSCREEN:
                this.setTrackingState(TrackingState.Fullscreen);
                break;
            case STARTED_ATTACHING:
                // Only finishing an attach or detach changes the tracking state; the started
                // events just report.
                this.sendAttachmentEvent(1012, (AttachmentEvent) trackerEvent);
                break;
            case FINISHED_ATTACHING:
                this.sendAttachmentEvent(1013, (AttachmentEvent) trackerEvent);
                this.setTrackingState(TrackingState.Tracking);
                break;
            case STARTED_DETACHING:
                this.sendAttachmentEvent(1010, (AttachmentEvent) trackerEvent);
                break;
            case FINISHED_DETACHING:
                this.sendAttachmentEvent(1011, (AttachmentEvent) trackerEvent);
                this.setTrackingState(TrackingState.Detached);
                break;
            case ANY_AURA_STARTED:
                break;
            case ANYTHING_STARTED:
                // Moves only Detecting to Tracking; Fullscreen or Detached is left unchanged.
                if (TrackingState.Detecting == this.trackingState) {
                    this.setTrackingState(TrackingState.Tracking);
                }
                break;
            case ANYTHING_FINISHED:
                break;
            case EVERY_AURA_FINISHED:
                // Returns to Detecting from any state.
                this.setTrackingState(TrackingState.Detecting);
                break;
            case WORLD_FOUND:
                String worldId3 = ((WorldFound) trackerEvent).getWorldId();
                JSONObject jobj = new JSONObject();

                try {
                    jobj.put("worldId", worldId3);
                    jobj.put("triggerEventId", this.eventSender.getTriggerEventId(worldId3));
                } catch (JSONException e) {
                    logger.error("Error creating JSON object:", e);
                }

                // Same gating as attachment events: sent now if the world's aura has started,
                // otherwise queued.
                if (this.foundWorlds.contains(worldId3)) {
                    this.eventSender.sendEvent(1005, jobj.toString(), false);
                } else {
                    this.addPendingEvent(worldId3, 1005, jobj);
                }

                break;
            case WORLD_DROPPED:
                String s = ((WorldDropped) trackerEvent).getWorldId();
                // Discards queued events without sending them. A world whose aura already started
                // has an empty queue, so it is unaffected.
                this.pendingEvents.remove(s);
                break;
            case AURA_STATE_CHANGE:
                AuraStateChangeEvent change = (AuraStateChangeEvent) trackerEvent;
                JSONObject jObj = new JSONObject();
                JSONArray stateArray = new JSONArray();

                try {
                    jObj.put("auraId", change.getAuraID());
                    jObj.put("triggerEventId",
                            eventSender.getTriggerEventId(change.getWorldId()));
                    // A null state list still sends an empty "state" array.
                    if (change.getState() != null) {
                        for (AuraStateElement element : change.getState()) {
                            JSONObject e = new JSONObject();
                            e.put("overlayId", element.getOverlayId());
                            e.put("linkId", element.getLinkId());
                            stateArray.put(e);
                        }
                    }
                    jObj.put("state", stateArray);
                } catch (JSONException e) {
                    logger.error("Error creating JSON object:", e);
                }

                // State changes are sent at once, without the foundWorlds gating.
                this.eventSender.sendEvent(1009, jObj.toString(), false);
                break;
        }
    }

    /**
     * Keys are the world ids stored on AURA_STARTED. Removing the entry means a second finish for
     * the same world logs a warning instead of sending twice.
     */
    private void sendAuraFinished(String triggerEventId) {
        JSONObject eventJSON = this.auraStartedInfo.remove(triggerEventId);
        if (eventJSON != null) {
            this.eventSender.sendEvent(1006, eventJSON.toString(), false);
        } else {
            logger.warn("No aura finished event found for world");
        }
    }

    /**
     * Treats every started world as finished: sends its stored payload and ends its trigger.
     * Handlers get no auraFinished calls, and auraIds is cleared directly.
     */
    public final void reset() {
        // iterate over a copy, sendAuraFinished removes entries from the map
        for (String triggerEventId : new ArrayList<>(this.auraStartedInfo.keySet())) {
            this.sendAuraFinished(triggerEventId);
            this.eventSender.endTrigger(triggerEventId);
        }

        this.foundWorlds.clear();
        this.auraIds.clear();
    }

    private void sendAttachmentEvent(int ev, AttachmentEvent attachment) {
        JSONObject jObj = new JSONObject();
        String worldId = attachment.getTriggerId();
        try {
            jObj.put("auraId", attachment.getAuraId());
            jObj.put("worldId", worldId);
            jObj.put("triggerEventId", this.eventSender.getTriggerEventId(attachment.getTriggerId()));
        } catch (JSONException e) {
            logger.error("Error creating JSON object:", e);
        }

        if (this.foundWorlds.contains(worldId)) {
            this.eventSender.sendEvent(ev, jObj.toString(), false);
        } else {
            this.addPendingEvent(worldId, ev, jObj);
        }


    }

    /**
     * Updates the field, then the state sink, then each handler, all on the calling thread and in
     * that order.
     */
    public final void setTrackingState(TrackingState trackingState) {
        this.trackingState = trackingState;
        this.stateSink.accept(trackingState);
        for (TrackingControllerEventHandler evt : this.handlers) {
            evt.trackingStateChange(trackingState);
        }
    }

    private void notifyAuraStarted(AuraStarted event) {
        String auraId = event.getAuraId();
        // A repeated start is only logged; handlers are notified again while the set keeps one
        // entry.
        if (this.auraIds.contains(auraId)) {
            logger.warn("Aura tracking twice");
        }
        this.auraIds.add(auraId);
        for (TrackingControllerEventHandler handler : this.handlers) {
            handler.auraStarted(auraId);
        }
    }

    private void notifyAuraFinished(AuraFinished event) {
        String auraId = event.getAuraId();
        // An id with no recorded start is dropped without notifying anyone. A recorded id is
        // removed only after every handler has run.
        if (!this.auraIds.contains(auraId)) {
            logger.warn("Aura " + auraId + "finished but no record of aura starting");
            return;
        }
        for (TrackingControllerEventHandler evt : this.handlers) {
            evt.auraFinished(auraId);
        }
        this.auraIds.remove(auraId);
    }
}
