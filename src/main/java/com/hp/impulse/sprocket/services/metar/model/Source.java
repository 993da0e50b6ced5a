package com.hp.impulse.sprocket.services.metar.model;

/**
 * Where the printed content lives: on this phone (its owner and file address) or on a social
 * network.
 */
public class Source {
    public enum From {
        LOCAL, SOCIAL
    }

    public enum Origin {
        STORAGE, DOWNLOADED
    }

    private From from;
    private Origin origin;
    private String uri;
    private String owner;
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
