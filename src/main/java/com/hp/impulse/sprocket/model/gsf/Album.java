/*
 * Gson model for an album object in a JSON response, where each field is mapped under the JSON
 * name in its @SerializedName. Getters return the id, title, share info and item count, and
 * toString falls back from the title to the id.
 */
package com.hp.impulse.sprocket.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Represents an album
public class Album {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("productUrl")
    private String productUrl;

    @Expose
    @SerializedName("isWriteable")
    private boolean isWriteable;

    @Expose
    @SerializedName("shareInfo")
    private ShareInfo shareInfo;

    /**
     * Filled from the JSON key mediaItemsCount, not from the Java field name.
     */
    @Expose
    @SerializedName("mediaItemsCount")
    private int totalMediaItems;

    @Expose
    @SerializedName("coverPhotoBaseUrl")
    private String coverPhotoBaseUrl;

    @Expose
    @SerializedName("coverPhotoMediaItemId")
    private String coverPhotoMediaItemId;

    public String getId() { return id; }

    public String getTitle() { return title; }

    public ShareInfo getShareInfo() { return shareInfo; }

    /**
     * Lets share info be attached after parsing, since InternalEvent reads the share token from
     * it.
     */
    public void setShareInfo(final ShareInfo shareInfo) { this.shareInfo = shareInfo; }

    @Override
    public String toString() {
        // Returns the id when no title was parsed, so an untitled album still shows a label.
        return title != null ? title : id;
    }

    public int getTotalMediaItems() {
        return totalMediaItems;
    }
}
