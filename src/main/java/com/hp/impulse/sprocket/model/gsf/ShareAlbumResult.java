/*
 * Gson model for a share-album response, holding only the resulting share info, from which the
 * share token is read.
 */
package com.hp.impulse.sprocket.model.gsf;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareAlbumResult {

    @Expose
    @SerializedName("shareInfo")
    private ShareInfo shareInfo;

    public ShareInfo getShareInfo() {
        return shareInfo;
    }
}
