package com.hp.impulse.sprocket.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A missing key in the JSON leaves either flag false, the Java default for a boolean.
 */
public class SharedAlbumOptions {

    @Expose
    @SerializedName("isCollaborative")
    private boolean isCollaborative; // True if the album contents can be modified by collaborators

    @Expose
    @SerializedName("isCommentable")
    private boolean isCommentable; // True if the album can be commented on by collaborators

    public boolean isCollaborative() {
        return isCollaborative;
    }

    public boolean isCommentable() {
        return isCommentable;
    }
}
