/*
 * Gson model of a media item's metadata. All three fields are strings, width and height included;
 * each is bound by name through @SerializedName and marked @Expose.
 */
package com.hp.impulse.sprocket.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Represents the metadata of a media item (when it was taken and its size in pixels)
public class MediaItemMetadata {

    @Expose
    @SerializedName("creationTime")
    private String creationTime; // RFC 3339 time the media item was first created.

    @Expose
    @SerializedName("width")
    private String width; // Original width, in pixels.

    @Expose
    @SerializedName("height")
    private String height; // Original height, in pixels.
}
