/*
 * Lists where a photo was captured, each with a stable numeric id and a metrics label. Gson reads
 * and writes constants by their @SerializedName names. getById maps a stored id back by linear
 * scan, and an unmatched id such as 7 gives NONE.
 */
package com.hp.impulse.sprocket.imagesource;

import com.google.gson.annotations.SerializedName;

public enum CameraSource {
    @SerializedName("NONE")
    NONE(0, null),
    @SerializedName("CAMERA")
    CAMERA(1, "Camera"),
    @SerializedName("PHOTO_BOOTH")
    PHOTO_BOOTH(2, "Camera-Photobooth"),
    @SerializedName("PHOTO_ID")
    PHOTO_ID(3, "PhotoID,");

    public final int id;

    public final String metricLabel;

    CameraSource(int id, String label) {
        this.id = id;
        metricLabel = label;
    }

    public int getId() {
        return id;
    }

    public String getMetricLabel() {
        return metricLabel;
    }

    /**
     * True for every constant except NONE.
     */
    public boolean isFromCamera() {
        return this != NONE;
    }

    public static CameraSource getById(int id) {
        for (CameraSource source : values()) {
            if (source.getId() == id) {
                return source;
            }
        }
        return NONE;
    }
}
