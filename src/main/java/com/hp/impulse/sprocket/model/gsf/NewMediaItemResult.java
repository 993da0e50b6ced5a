/*
 * Gson model for one entry in a batch media-creation response. It pairs the upload token that was
 * sent with its status and the media item that was created.
 */
package com.hp.impulse.sprocket.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewMediaItemResult {

    @Expose
    @SerializedName("uploadToken")
    private String uploadToken;

    @Expose
    @SerializedName("status")
    private MediaItemStatus status;

    @Expose
    @SerializedName("mediaItem")
    private MediaItem mediaItem;

    public String getUploadToken() {
        return uploadToken;
    }

    public MediaItemStatus getStatus() {
        return status;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
