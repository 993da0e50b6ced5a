/*
 * Records where a media item came from, as Gson-mapped fields. From tells a local item from a
 * social one, and origin and owner qualify a local item. Social holds the network details.
 * Experience.setMedia reads from, uri and owner together to decide whether the item can be looked
 * up on this phone.
 */
package com.hp.impulse.sprocket.services.metar.model;

import com.google.gson.annotations.SerializedName;

/**
 * Where a printed photo came from: the phone's storage (with its owner) or a social network.
 */
public class Source {

    public enum From {
        LOCAL,
        SOCIAL
    }

    public enum Origin {
        STORAGE,
        DOWNLOADED
    }

    @SerializedName("from")
    private From from;
    @SerializedName("origin")
    private Origin origin;
    @SerializedName("uri")
    private String uri;
    /**
     * Compared with this phone's owner identifier to tell its own photos from those of other
     * phones.
     */
    @SerializedName("owner")
    private String owner;
    @SerializedName("social")
    private Social social;

    public From getFrom() {
        return from;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public Origin getOrigin() {
        return origin;
    }

    public void setOrigin(Origin origin) {
        this.origin = origin;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Social getSocial() {
        return social;
    }

    public void setSocial(Social social) {
        this.social = social;
    }
}
