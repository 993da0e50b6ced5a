/*
 * Gson-mapped sticker URLs: android_thumb holds the thumbnail and printable holds the full asset;
 * a field stays null when its key is absent.
 */
package com.hp.impulse.sprocket.cloudAssets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StickerUrls {
    @SerializedName("android_thumb")
    @Expose
    private String stickerThumbUrl;

    @SerializedName("printable")
    @Expose
    private String stickerUrl;

    public String getStickerUrl() {
        return stickerUrl;
    }

    public String getStickerThumbUrl() {
        return stickerThumbUrl;
    }

}
