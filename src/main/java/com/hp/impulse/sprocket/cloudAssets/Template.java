package com.hp.impulse.sprocket.cloudAssets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This is data structure for representing template element downloaded from web service
 */
public class Template extends Asset {
    @SerializedName("s3_urls")
    @Expose
    private TemplateUrls assetUrls;

    /**
     * Marks the asset as a template; the asset URL points at its serialization JSON, not an image.
     */
    public void init() {
        setAssetType(AssetType.TEMPLATE);

        if (assetUrls != null) {
            setThumbUrl(assetUrls.getThumbUrl());
            setAssetUrl(assetUrls.getJsonUrl());
        }
    }
}
