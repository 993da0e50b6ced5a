package com.hp.impulse.sprocket.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * When a shared-album media item was taken and its size in pixels, as the photo service reports.
 */
public class MediaItemMetadata {

    @Expose
    @SerializedName("creationTime")
    private String creationTime;

    @Expose
    @SerializedName("width")
    private String width;

    @Expose
    @SerializedName("height")
    private String height;

    public String getCreationTime() {
        return creationTime;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
