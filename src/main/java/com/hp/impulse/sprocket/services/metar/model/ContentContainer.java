/*
 * Holds a list of Page objects. With no SerializedName the JSON key is the field name pages, and a
 * missing key leaves the list null rather than empty.
 */
package com.hp.impulse.sprocket.services.metar.model;

import java.util.ArrayList;

/**
 * The pages one content source (wikipedia) holds about a place.
 */
public class ContentContainer {
    private ArrayList<Page> pages;

    public ArrayList<Page> getPages() {
        return pages;
    }

    public void setPages(ArrayList<Page> pages) {
        this.pages = pages;
    }
}
