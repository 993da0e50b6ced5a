/*
 * Gson model for the response to joining a shared album; it carries only the joined album.
 */
package com.hp.impulse.sprocket.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JoinSharedAlbumResult {

    @Expose
    @SerializedName("album")
    private Album album;

    public Album getAlbum() { return album; }
}
