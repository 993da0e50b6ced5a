/*
 * Reads a sync response through Jackson and then joins model data to triggers. modelData entries
 * are indexed by id in a map, and each trigger whose id is found there receives its entry through
 * setModelData. Auras, overlays and the deleted and inactive id sets are kept as given.
 */
package com.rentatix.aurasmasdk.sync;

import aurasmasdkobfuscated.JsonModel;

import com.rentatix.aurasmasdk.Aura;
import com.rentatix.aurasmasdk.Overlay;
import com.rentatix.aurasmasdk.Trigger;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sync result object holding ids of content that are currently active, and also content that are
 * no longer any use
 */
public class SyncResults extends JsonModel {

    public final List<Aura> auras;
    public final List<Trigger> triggers;
    public final List<Overlay> overlays;
    public final InactiveContent deleted;
    public final InactiveContent inactive;

    @JsonCreator
    public SyncResults(@JsonProperty("auras") List<Aura> auras,
                       @JsonProperty("triggers") List<Trigger> triggers,
                       @JsonProperty("overlays") List<Overlay> overlays,
                       @JsonProperty("deleted") InactiveContent deleted,
                       @JsonProperty("inactive") InactiveContent inactive,
                       @JsonProperty("modelData") List<com.rentatix.aurasmasdk.Trigger$ModelData> modelData) {
        this.auras = auras;
        this.triggers = triggers;
        this.overlays = overlays;
        this.deleted = deleted;
        this.inactive = inactive;

        // For a duplicate id the map keeps the last entry, because a later put replaces an earlier
        // one.
        Map<String, com.rentatix.aurasmasdk.Trigger$ModelData> map = new HashMap<String, com.rentatix.aurasmasdk.Trigger$ModelData>();

        if (modelData != null) {
            for (com.rentatix.aurasmasdk.Trigger$ModelData modelDataElement : modelData) {
                map.put(modelDataElement.getId(), modelDataElement);
            }
        }

        // Triggers whose id has no entry are left unchanged. When modelData is absent the map is
        // empty, so no trigger is changed.
        if (triggers != null) {
            for (Trigger trigger : triggers) {
                String triggerId = trigger.getId();

                com.rentatix.aurasmasdk.Trigger$ModelData modelDataElement = map.get(triggerId);

                if (modelDataElement != null) {
                    trigger.setModelData(modelDataElement);
                }
            }
        }
    }
}
