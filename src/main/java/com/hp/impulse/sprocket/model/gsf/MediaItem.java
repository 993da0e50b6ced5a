package com.hp.impulse.sprocket.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Represents a media item
public class MediaItem {

    /**
     * The JSON keys come from SerializedName, so renaming a Java field does not change the wire
     * format. Only id has an accessor.
     */
    @Expose
    @SerializedName("id")
    private String id; // The identifier for the media item.

    @Expose
    @SerializedName("description")
    private String description; // Description of the media item.

    @Expose
    @SerializedName("productUrl")
    private String productUrl; // URL for the media item.

    @Expose
    @SerializedName("baseUrl")
    private String baseUrl; // A URL to the media item's bytes.

    @Expose
    @SerializedName("mimeType")
    private String mimeType;

    @Expose
    @SerializedName("mediaMetadata")
    private MediaItemMetadata mediaMetadata;

    @Expose
    @SerializedName("contributorInfo")
    private MediaItemContributorInfo contributorInfo;

    @Expose
    @SerializedName("filename")
    private String fileName; // Filename of the media item.

    public String getId() {
        return id;
    }
}
