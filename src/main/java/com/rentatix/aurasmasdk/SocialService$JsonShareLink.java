/*
 * Holds the one shareLink string that Jackson reads from a share-link response.
 */
package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.JsonModel;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Result of receiving a Share Link.
 *
 */
public final class SocialService$JsonShareLink extends JsonModel
{
    @JsonProperty("shareLink")
    public String shareLink;

    /**
     * Package-private, so Jackson creates it by reflection.
     */
    SocialService$JsonShareLink()
    {
    }
}
