/*
 * Holds a width and height as floats, set once by the constructor and read or written by Gson
 * under the names width and height; there are no setters.
 */
package com.hp.impulse.sprocket.services.metar.model;

import com.google.gson.annotations.SerializedName;

/**
 * A width and height, in pixels or inches.
 */
public class Size {

    @SerializedName("width")
    private float width;
    @SerializedName("height")
    private float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
