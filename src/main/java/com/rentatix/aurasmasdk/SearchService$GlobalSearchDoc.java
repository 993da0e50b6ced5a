/*
 * Jackson fills the public fields by JSON key through the package-private no-argument constructor.
 * One document can describe either an aura or a channel. toAura and toChannel each copy the subset
 * their target needs into a new object, leaving this document unchanged. Fields that one converter
 * does not read are simply ignored by it.
 */
package com.rentatix.aurasmasdk;

import aurasmasdkobfuscated.JsonModel;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Class used for searching auras and channels
 *
 */
public class SearchService$GlobalSearchDoc extends JsonModel
{
    /**
     * Boxed Double, so a missing coordinate stays null instead of becoming 0.0.
     */
    @JsonProperty("latitude")
    public Double latitude;
    @JsonProperty("longitude")
    public Double longitude;
    @JsonProperty("name")
    public String name;
    @JsonProperty("description")
    public String description;
    /**
     * Read from the JSON key isDefault; stays null when absent.
     */
    @JsonProperty("isDefault")
    public Boolean isDefaultBoolean;
    @JsonProperty("triggerId")
    public String triggerId;
    @JsonProperty("channelId")
    public String channelId;
    /**
     * Read from the JSON key viewport, not viewportId.
     */
    @JsonProperty("viewport")
    public String viewportId;
    @JsonProperty("ownerId")
    public String ownerId;
    /**
     * Primitive long, so a missing timestamp reads as 0.
     */
    @JsonProperty("creationTime")
    public long creationTime;
    @JsonProperty("updateTime")
    public long updateTime;
    @JsonProperty("ratingPrompt")
    public boolean ratingPrompt;
    @JsonProperty("id")
    public String id;
    @JsonProperty("rev")
    public String rev;
    @JsonProperty("trackGroup")
    public String trackGroup;
    @JsonProperty("trackWeight")
    public Integer trackWeight;
    @JsonProperty("priority")
    public Integer priority;
    @JsonProperty("links")
    public Link[] links;
    @JsonProperty("imageData")
    public String imageData;
    @JsonProperty("privacy")
    public String privacy;
    @JsonProperty("permissions")
    public AuraPermissions permissions;

    SearchService$GlobalSearchDoc()
    {
    }

    /**
     * Converts a GlobalSearchDoc to an Aura object
     *
     * @return a new Aura object from a GlobalSearchDoc
     */
    public final Aura toAura()
    {
        // Builds an Aura from the aura-specific fields; description, ownerId, privacy and
        // isDefaultBoolean are not passed.
        return new Aura(id, rev, channelId, creationTime, name, triggerId, updateTime, ratingPrompt, trackGroup, trackWeight, latitude, longitude, priority, links, viewportId, permissions);
    }

    /**
     * Converts a GlobalSearchDoc to a Channel object
     *
     * @return a new Channel object from a GlobalSearchDoc
     */
    public final Channel toChannel()
    {
        // Builds a Channel from the channel-specific fields; location, trigger, links and
        // permissions are not passed.
        return new Channel(id, rev, name, creationTime, updateTime, description, ownerId, privacy, isDefaultBoolean);
    }
}
