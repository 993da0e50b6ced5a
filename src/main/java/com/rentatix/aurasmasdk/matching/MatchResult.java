/*
 * Builds a match result from JSON through Jackson: the results array becomes the matched aura
 * list, and each modelData entry becomes a visual Trigger, kept in the same order.
 */
package com.rentatix.aurasmasdk.matching;

import aurasmasdkobfuscated.SdkLogger;
import aurasmasdkobfuscated.JsonModel;

import com.rentatix.aurasmasdk.Aura;
import com.rentatix.aurasmasdk.Trigger;
import com.rentatix.aurasmasdk.TriggerType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Result of a match request
 */
public class MatchResult extends JsonModel {

    private static final SdkLogger LOG = new SdkLogger("Matching");
    /** Aura object that contain the content that matches the given image (if any) */
    public final List<Aura> matchedAuras;

    /** Triggers that manage those content */
    public final List<Trigger> matchedTriggers;

    /**
     * A JSON property that is absent leaves its list null. matchedAuras is a fixed-size view from
     * Arrays.asList, so adding to it or removing from it throws UnsupportedOperationException.
     */
    @JsonCreator
    public MatchResult(@JsonProperty("results") Aura[] auras,
                       @JsonProperty("modelData") List<com.rentatix.aurasmasdk.Trigger$ModelData> modelData) {
        if (auras != null) {
            matchedAuras = Arrays.asList(auras);
        } else {
            matchedAuras = null;
        }

        if (modelData != null ) {
            matchedTriggers = new ArrayList<>(modelData.size());
            for (com.rentatix.aurasmasdk.Trigger$ModelData modelDataElement : modelData) {
                matchedTriggers.add(Trigger.createTrigger(modelDataElement, TriggerType.Visual));
            }
        } else {
            // The warning is logged only when at least one aura arrived without modelData;
            // matchedTriggers is null in that case.
            if ( auras != null && auras.length > 0 ) {
                LOG.warn("Warning: aura matched, but no apparent world data (yet).");
            }

            matchedTriggers = null;
        }
    }

    /**
     * Returns false for both a null list and an empty one, so results [] gives false.
     */
    public final boolean hasMatchedAuras() {
        return matchedAuras != null && matchedAuras.size() > 0;
    }
}
