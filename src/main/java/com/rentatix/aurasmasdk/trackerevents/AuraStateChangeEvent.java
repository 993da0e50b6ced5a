package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sent from the tracker to notify users of an arc (or aura that is running in the arcs folder)
 * to change state
 */
@JniObject
public class AuraStateChangeEvent extends TrackerEvent {

    private String worldId;
    private String auraId;
    private final List<AuraStateElement> state;

    /**
     * Add a state element to the state event
     *
     * @param element the state element
     */
    private void addStateElement(AuraStateElement element) {
        state.add( element );
    }

    /**
     * size only presizes the list; the list starts empty until elements are added.
     */
    public AuraStateChangeEvent(int size) {
        state = new ArrayList<AuraStateElement>(size);
        super.trackerEventType = TrackerEventType.AURA_STATE_CHANGE;
    }

    /**
     * Elements of a single state record. Describing a state the arc is now in
     */
    @JniObject
    public static class AuraStateElement {
        /**
         * The ids are only ever set from native code; nothing in Java assigns them.
         */
        public String getLinkId() { return linkId; }
        public String getOverlayId() { return overlayId; }

        private String linkId;
        private String overlayId;
    }

    public String getWorldId() { return worldId; }
    public String getAuraID() { return auraId; }
    /**
     * Returns the live internal list, not a copy.
     */
    public List<AuraStateElement> getState() { return state; }
}
