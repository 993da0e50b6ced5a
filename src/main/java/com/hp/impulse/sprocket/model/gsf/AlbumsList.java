/*
 * Gson model for one page of an album listing: the albums on that page and a token for fetching
 * the next page.
 */
package com.hp.impulse.sprocket.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumsList {

    @Expose
    @SerializedName("albums")
    private List<Album> albums;

    @Expose
    @SerializedName("nextPageToken")
    private String nextPageToken;

    public List<Album> getAlbums() { return albums; }

    public String getNextPageToken() { return nextPageToken; }
}
