/*
 * Holds one ContentContainer under the wikipedia property, with a plain getter and setter.
 */
package com.hp.impulse.sprocket.services.metar.model;

public class Content {
    private ContentContainer wikipedia;

    public ContentContainer getWikipedia() {
        return wikipedia;
    }

    public void setWikipedia(ContentContainer wikipedia) {
        this.wikipedia = wikipedia;
    }
}
