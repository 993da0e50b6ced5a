/*
 * Gson model with a single field, a boxed Double under the key exposure, so a reply without it
 * gives null rather than 0.
 */
package com.hp.impulse.sprocket.services.metar.model;

import com.google.gson.annotations.SerializedName;

/**
 * What is known of a printed still image: its camera exposure time.
 */
public class Image {

    @SerializedName("exposure")
    private Double exposure;

    public Double getExposure() {
        return exposure;
    }

    public void setExposure(Double exposure) {
        this.exposure = exposure;
    }
}
