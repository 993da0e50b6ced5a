package com.hp.impulse.sprocket.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Represents information about a shared album
public class ShareInfo {

    /**
     * Only shareToken can be read from outside; the other fields are kept for the Gson mapping
     * only.
     */
    @Expose
    @SerializedName("sharedAlbumOptions")
    private SharedAlbumOptions sharedAlbumOptions; // Options for the shared album.

    @Expose
    @SerializedName("shareableUrl")
    private String shareableUrl; // A link to the shared album.

    @Expose
    @SerializedName("shareToken")
    private String shareToken; // A token that can be used to access the shared album.

    public String getShareToken() {
        return shareToken;
    }
}
