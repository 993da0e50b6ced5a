/*
 * Jackson-built record that hands the id and revision to the IdRevDoc superclass and keeps the
 * Overlay read from the "doc" property.
 */
package com.rentatix.aurasmasdk.jackson;

import com.rentatix.aurasmasdk.Overlay;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class OverlayIdRevDoc extends IdRevDoc {
    private Overlay doc;

    @JsonCreator
    public OverlayIdRevDoc(@JsonProperty("id") String id, @JsonProperty("rev") String rev, @JsonProperty("doc") Overlay doc) {
        super(id, rev);
        this.doc = doc;
    }

    private Overlay getDoc() {
        return this.doc;
    }

    /**
     * Returns the stored Overlay, typed as Object to match the superclass override.
     */
    @Override
    public final Object document() {
        return this.doc;
    }
}
