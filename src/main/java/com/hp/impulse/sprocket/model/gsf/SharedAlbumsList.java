/*
 * Gson model for one page of shared albums: each entry uses the Album type, and the page carries
 * the token for requesting the following page.
 */
package com.hp.impulse.sprocket.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SharedAlbumsList {

    @Expose
    @SerializedName("sharedAlbums")
    private List<Album> sharedAlbums;

    @Expose
    @SerializedName("nextPageToken")
    private String nextPageToken;

    public List<Album> getSharedAlbums() { return sharedAlbums; }

    public String getNextPageToken() { return nextPageToken; } // set when a next page is available
}
