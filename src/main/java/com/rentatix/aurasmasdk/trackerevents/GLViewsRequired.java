package com.rentatix.aurasmasdk.trackerevents;

import com.rentatix.aurasmasdk.annotations.JniObject;

/**
 * Fired to determine how many views to apply to the gl surface
 */
@JniObject
public class GLViewsRequired extends TrackerEvent {

    /**
     * The only tracker event whose payload is passed in through the constructor.
     */
    public GLViewsRequired(int numViewsRequired) {
        super.trackerEventType = TrackerEventType.GL_VIEWS_REQUIRED;
        this.numViewsRequired = numViewsRequired;
    }

    public int getNumViewsRequired() { return numViewsRequired; }

    private int numViewsRequired;
}
