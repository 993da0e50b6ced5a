/*
 * Jackson-built record that hands the id and revision to the IdRevDoc superclass and keeps the
 * Trigger read from the "doc" property.
 */
package com.rentatix.aurasmasdk.jackson;

import com.rentatix.aurasmasdk.Trigger;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TriggerIdRevDoc extends IdRevDoc {
    private Trigger doc;

    @JsonCreator
    public TriggerIdRevDoc(@JsonProperty("id") String id, @JsonProperty("rev") String rev, @JsonProperty("doc") Trigger doc) {
        super(id, rev);
        this.doc = doc;
    }

    private Trigger getDoc() {
        return this.doc;
    }

    /**
     * Returns the stored Trigger, typed as Object to match the superclass override.
     */
    @Override
    public final Object document() {
        return this.doc;
    }
}
