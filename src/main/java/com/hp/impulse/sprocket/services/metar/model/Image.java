package com.hp.impulse.sprocket.services.metar.model;

/**
 * Still-image details of a media item.
 */
public class Image {
    private Double exposure;

    public Double getExposure() {
        return exposure;
    }

    public void setExposure(Double exposure) {
        this.exposure = exposure;
    }
}
