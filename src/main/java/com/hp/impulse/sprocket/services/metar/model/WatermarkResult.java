/*
 * Pairs a resource id with the watermarked image bytes produced for it; both are set in the
 * constructor and exposed only through getters.
 */
package com.hp.impulse.sprocket.services.metar.model;

public class WatermarkResult {
    private String resourceId;
    private byte[] watermarkedImage;

    public WatermarkResult(String resourceId, byte[] watermarkedImage) {
        this.resourceId = resourceId;
        this.watermarkedImage = watermarkedImage;
    }

    public String getResourceId() {
        return resourceId;
    }

    public byte[] getWatermarkedImage() {
        return watermarkedImage;
    }
}
