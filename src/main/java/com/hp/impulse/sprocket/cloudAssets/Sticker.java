package com.hp.impulse.sprocket.cloudAssets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This is data structure for representing sticker element downloaded from web service
 */
public class Sticker extends Asset {
    @SerializedName("s3_urls")
    @Expose
    private StickerUrls assetUrls;

    /**
     * Marks the asset as a sticker and takes both URLs from the s3_urls block when it is present.
     */
    public void init() {
        setAssetType(AssetType.STICKER);

        if (assetUrls != null) {
            setThumbUrl(assetUrls.getStickerThumbUrl());
            setAssetUrl(assetUrls.getStickerUrl());
        }
    }
}
