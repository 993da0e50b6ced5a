/*
 * Jackson-built record that hands the id and revision to the IdRevDoc superclass and keeps the
 * Channel read from the "doc" property.
 */
package com.rentatix.aurasmasdk.jackson;

import com.rentatix.aurasmasdk.Channel;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ChannelIdRevDoc extends IdRevDoc {
    private Channel doc;

    @JsonCreator
    public ChannelIdRevDoc(@JsonProperty("id") String id, @JsonProperty("rev") String rev, @JsonProperty("doc") Channel channel) {
        super(id, rev);
        this.doc = channel;
    }

    public final Channel getDoc() {
        return this.doc;
    }

    /**
     * Returns the same Channel as getDoc, typed as Object to match the superclass override.
     */
    @Override
    public final Object document() {
        return this.doc;
    }
}
