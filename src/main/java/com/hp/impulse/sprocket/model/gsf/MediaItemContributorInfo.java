package com.hp.impulse.sprocket.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Represents the contributor information of a media item (profile image and display name)
public class MediaItemContributorInfo {

    /**
     * Filled in by Gson; only displayName is exposed through a getter.
     */
    @Expose
    @SerializedName("profilePictureBaseUrl")
    private String profilePictureBaseUrl; // A URL to the profile picture of the contributor.

    @Expose
    @SerializedName("displayName")
    private String displayName; // The display name of the contributor.

    public String getDisplayName() {
        return displayName;
    }
}
