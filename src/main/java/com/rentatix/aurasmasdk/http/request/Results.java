/*
 * Generic JSON envelope that Jackson builds from an object whose "results" property is a list,
 * giving that list back typed to the ApiObject subtype.
 */
package com.rentatix.aurasmasdk.http.request;

import aurasmasdkobfuscated.ApiObject;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class Results<TYPE extends ApiObject> extends ApiObject {
    List<TYPE> results;

    @JsonCreator
    public Results(@JsonProperty("results") List<TYPE> results) {
        this.results = results;
    }

    public final List<TYPE> getResults() {
        return this.results;
    }
}
