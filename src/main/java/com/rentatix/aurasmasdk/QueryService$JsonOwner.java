/*
 * Jackson maps the JSON "owner" field here; getAppOwner requests this type from /app/getOwner.
 */
package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.JsonDocument;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class QueryService$JsonOwner extends JsonDocument {

    @JsonProperty("owner")
    public String owner = null;

    QueryService$JsonOwner() {
    }
}
