/*
 * An immutable pair of id and revision.
 */
package com.rentatix.aurasmasdk.util;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The id and revision of a stored document (what the content server answers to a write, and what
 * the local stores list).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicCouchObject {
    private final String id;
    private final String rev;

    /**
     * Jackson builds the object through this constructor from the JSON id and rev properties,
     * which lets the fields stay final. Any other properties are ignored instead of causing a
     * failure.
     */
    @JsonCreator
    public BasicCouchObject(@JsonProperty("id") String id, @JsonProperty("rev") String rev) {
        this.id = id;
        this.rev = rev;
    }

    public String getId() {
        return id;
    }

    public String getRev() {
        return rev;
    }
}
