/*
 * Holds the aura, trigger and overlay id lists that Jackson reads from the auras, triggers and
 * overlays JSON properties.
 */
package com.rentatix.aurasmasdk.sync;

import aurasmasdkobfuscated.JsonModel;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Sync result object holding ids of unwanted content
 */
public class InactiveContent extends JsonModel {

    public List<String> auras;
    public List<String> triggers;
    public List<String> overlays;

    /**
     * The lists are stored as given, so an absent property leaves its field null.
     */
    @JsonCreator
    public InactiveContent(@JsonProperty("auras") List<String> auras,
                           @JsonProperty("triggers") List<String> triggers,
                           @JsonProperty("overlays") List<String> overlays) {
        this.auras = auras;
        this.triggers = triggers;
        this.overlays = overlays;
    }
}
