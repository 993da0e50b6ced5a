/*
 * Jackson-built record that hands the id and revision to the IdRevDoc superclass and keeps the
 * Aura read from the "doc" property, returning it from both getDoc and document().
 */
package com.rentatix.aurasmasdk.jackson;

import com.rentatix.aurasmasdk.Aura;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class AuraIdRevDoc extends IdRevDoc {
    final Aura doc;

    @JsonCreator
    public AuraIdRevDoc(@JsonProperty("id") String id, @JsonProperty("rev") String rev, @JsonProperty("doc") Aura aura) {
        super(id, rev);
        this.doc = aura;
    }

    public final Aura getDoc() {
        return this.doc;
    }

    @Override
    public final Object document() {
        return getDoc();
    }

    @Override
    public final String toString() {
        // A null doc prints as the text "null", because the null branch of the conditional is
        // concatenated into the string.
        return ((((getClass().toString() + " {\n") + " id: " + id() + "\n") + " rev: " + rev() + "\n") + " auraDoc: " + (this.doc != null ? this.doc.toString() : null)) + "\n}";
    }
}
