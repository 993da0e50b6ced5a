package com.hp.impulse.sprocket.services.metar.model;

/**
 * A width and height pair: pixels of the content, or its printed size in inches.
 */
public class Size {
    private float width;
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
